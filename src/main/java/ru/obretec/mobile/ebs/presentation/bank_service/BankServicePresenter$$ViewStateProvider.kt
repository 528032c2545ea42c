package ru.obretec.mobile.ebs.presentation.bank_service

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Looked up by Moxy when BankServicePresenter is built: gives it a new `BankServiceView$$State`.
 */
class `BankServicePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `BankServiceView$$State`()
}
