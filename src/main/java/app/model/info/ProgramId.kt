/*
 * Wraps a program identifier string; equality compares the wrapped value.
 */
package app.model.info

data class ProgramId(
        val value: String
)
