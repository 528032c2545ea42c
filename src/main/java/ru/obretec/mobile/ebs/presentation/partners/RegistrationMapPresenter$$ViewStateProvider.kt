package ru.obretec.mobile.ebs.presentation.partners

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Looked up by Moxy when RegistrationMapPresenter is built: gives it a new `RegistrationMapView$$State`.
 */
class `RegistrationMapPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RegistrationMapView$$State`()
}
