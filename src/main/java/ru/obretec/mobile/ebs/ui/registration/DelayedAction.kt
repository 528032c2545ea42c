/*
 * Adapts a Kotlin lambda into a Runnable for posting to a Handler.
 */
package ru.obretec.mobile.ebs.ui.registration

internal class DelayedAction(private val action: () -> Unit) : Runnable {
  override fun run() {
    action()
  }
}
