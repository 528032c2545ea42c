package ru.obretec.mobile.ebs.presentation.partners

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Looked up by Moxy when UserNotRegisteredPresenter is built: gives it a new `UserNotRegisteredView$$State`.
 */
class `UserNotRegisteredPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `UserNotRegisteredView$$State`()
}
