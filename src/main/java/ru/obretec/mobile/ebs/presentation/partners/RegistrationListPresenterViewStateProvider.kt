package ru.obretec.mobile.ebs.presentation.partners

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a new RegistrationListViewState instance on every call.
 */
class RegistrationListPresenterViewStateProvider : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RegistrationListViewState()
    }
}
