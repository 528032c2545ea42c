package ru.obretec.mobile.ebs.presentation.ebs

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Found by Moxy by name when [EsiaAuthEbsPresenter] is created. */
class `EsiaAuthEbsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = EsiaAuthEbsViewState()
}
