package ru.obretec.mobile.ebs.presentation.random_number_check

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Found by Moxy by name when [RandomNumberCheckPresenter] is created. */
class `RandomNumberCheckPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = RandomNumberCheckViewState()
}
