package ru.obretec.mobile.ebs.presentation.notification

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy's presenter constructor loads this class by name and takes its view state.
 */
class `NotificationMessagePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `NotificationListView$$State`()
}
