/*
 * Moxy provider that returns a new OmniChatViewState each time a view state is requested.
 */
package ru.obretec.mobile.ebs.presentation.omni_chat

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `OmniChatPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OmniChatViewState()
    }
}
