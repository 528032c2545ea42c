package app.push.model

/**
 * A token change sent to the server: the new token and the one it replaces.
 */
data class PushTokenChange(
    val newToken: PushToken,
    val oldToken: PushToken
)
