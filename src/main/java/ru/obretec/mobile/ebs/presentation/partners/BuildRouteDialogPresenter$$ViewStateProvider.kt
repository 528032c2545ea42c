package ru.obretec.mobile.ebs.presentation.partners

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Looked up by Moxy when BuildRouteDialogPresenter is built: gives it a new `RouteDialogView$$State`.
 */
class `BuildRouteDialogPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `RouteDialogView$$State`()
}
