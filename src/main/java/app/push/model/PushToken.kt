package app.push.model

/**
 * A push (Firebase) registration token.
 */
data class PushToken(val value: String)
