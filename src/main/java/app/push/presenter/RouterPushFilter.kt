/*
 * Accepts every push, whatever its content, after the router opens the main screen.
 */
package app.push.presenter

import app.push.model.PushContent
import app.push.router.PushRouter

class RouterPushFilter(
  private val router: PushRouter
) : PushFilter
{
  override fun accepts(content: PushContent?): Boolean {
    router.openMainScreen()
    return true
  }
}
