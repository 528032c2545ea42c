package ru.obretec.mobile.ebs.presentation.ebs

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Found by Moxy by name when [AuthEbsPresenter] is created. */
class `AuthEbsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = EbsBaseViewState()
}
