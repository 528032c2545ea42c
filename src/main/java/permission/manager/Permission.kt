/*
 * Permission entry holding its Android name, whether it is required, and a snapshot of its grant
 * state.
 */
package permission.manager

data class Permission(val name: String, private val required: Boolean, private val granted: Boolean) {
    fun isGranted() = granted
    fun isRequired() = required
}
