/*
 * Feature flag contract exposing an enabled state and an integer priority.
 */
package util.flags

interface Toggle {
    val isEnabled: Boolean
    companion object Holder
    val priority: Int
}
