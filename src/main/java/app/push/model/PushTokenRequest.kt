package app.push.model

/**
 * A token waiting to be sent, with the number of failed sends so far.
 */
data class PushTokenRequest(
    val token: PushToken,
    val state: PushTokenState,
    val retryCount: Int = 0
)

/** The request is done: nothing more to send. */
fun PushTokenRequest.toNone(): PushTokenRequest = copy(state = PushTokenState.NONE)

/** The send failed: try again, counting the attempt. */
fun PushTokenRequest.toRetry(): PushTokenRequest = copy(state = PushTokenState.RETRY, retryCount = retryCount + 1)
