/*
 * Euclidean distance between two points, so (0,0) to (3,4) yields 5.
 */
package ru.obretec.mobile.ebs.utils

import kotlin.math.pow
import kotlin.math.sqrt

fun distance(x1: Float, y1: Float, x2: Float, y2: Float) =
    sqrt((x1 - x2).pow(2) + (y1 - y2).pow(2))
