package ru.obretec.mobile.ebs.presentation.pin

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy looks this class up by name when it builds PinCodeInputPresenter.
 */
class `PinCodeInputPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `PinCodeInputView$$State`()
}
