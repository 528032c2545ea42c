/*
 * Moves the app to its main screen when a push is handled.
 */
package app.push.router

interface PushRouter
{
  fun openMainScreen()
}
