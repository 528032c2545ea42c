/*
 * Moxy view contract the chat presenter drives: chat content, a progress flag and an offline-mode
 * flag.
 */
package ru.obretec.mobile.ebs.presentation.omni_chat

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * Each command keeps only its latest call in the view state, which is replayed when a view
 * reattaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface OmniChatMvpView : BaseView {
    fun showChatContent()
    fun showProgress(isShow: Boolean)
    fun showOfflineMode(isShow: Boolean)
}
