package ru.obretec.mobile.ebs.extensions

import android.view.View

/** The names some callers use for [toGone], [toVisible] and [toInvisible]. */
fun View.gone() = toGone()

fun View.visible() = toVisible()

fun View.invisible() = toInvisible()
