package app.push.model

/**
 * NEW: send now; RETRY: send again after a failure; NONE: nothing to send.
 */
enum class PushTokenState {
    NEW,
    RETRY,
    NONE
}
