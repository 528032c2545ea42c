package app.push.presenter

import app.push.model.PushToken

/**
 * Entry points for a new push token and for closing.
 */
interface PushView
{
  fun showPushToken(pushToken: PushToken)

  fun close()

  /** Links the current push token to the signed-in user: same as [close]. */
  fun linkPushToken() = close()
}
