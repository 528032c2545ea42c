package ru.obretec.mobile.ebs.presentation.services

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Looked up by Moxy when AllBankServicesPresenter is built: gives it a new `AllBankServicesView$$State`.
 */
class `AllBankServicesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AllBankServicesView$$State`()
}
