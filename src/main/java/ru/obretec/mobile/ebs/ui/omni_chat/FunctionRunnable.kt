/*
 * Wraps a Kotlin lambda as a Runnable whose run simply invokes it.
 */
package ru.obretec.mobile.ebs.ui.omni_chat

internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
  override fun run() {
    function()
  }
}
