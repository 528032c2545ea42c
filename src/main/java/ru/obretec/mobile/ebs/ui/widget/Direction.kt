/*
 * Horizontal direction value, with NONE meaning no direction.
 */
package ru.obretec.mobile.ebs.ui.widget

enum class Direction {
    NONE, RIGHT, LEFT
}
