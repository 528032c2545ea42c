package ru.obretec.mobile.ebs.presentation.partners

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a new `RegistrationListView$$State` instance on every call.
 */
class `RegistrationListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RegistrationListView$$State`()
    }
}
