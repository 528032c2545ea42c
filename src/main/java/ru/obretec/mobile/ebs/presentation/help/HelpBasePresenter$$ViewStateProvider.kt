package ru.obretec.mobile.ebs.presentation.help

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy looks this class up by name when it builds HelpBasePresenter.
 */
class `HelpBasePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `HelpView$$State`()
}
