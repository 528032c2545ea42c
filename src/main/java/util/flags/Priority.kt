/*
 * Priority levels, whose ordinals follow the declared order LOW, MIDDLE, HIGH, NORMAL.
 */
package util.flags

public enum class Priority {
    LOW,
    MIDDLE,
    HIGH,
    NORMAL
}
