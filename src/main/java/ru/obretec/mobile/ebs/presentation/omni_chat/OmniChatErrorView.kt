/*
 * Contract a chat screen implements to switch between chat, error and offline display.
 */
package ru.obretec.mobile.ebs.presentation.omni_chat

interface OmniChatErrorView {
    fun showChatView()
    fun hideChatView()
    fun showError(error: Throwable)

    fun showOfflineState()
}
