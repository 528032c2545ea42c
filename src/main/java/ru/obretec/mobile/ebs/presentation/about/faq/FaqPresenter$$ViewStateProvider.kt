package ru.obretec.mobile.ebs.presentation.about.faq

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy looks this class up by name when it builds FaqPresenter.
 */
class `FaqPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `FaqView$$State`()
}
