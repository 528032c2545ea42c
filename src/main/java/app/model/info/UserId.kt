/*
 * Wraps a user identifier string; equality compares the wrapped value.
 */
package app.model.info

data class UserId(
        val value: String
)
