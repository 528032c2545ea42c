package ru.obretec.mobile.ebs.presentation.person

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Found by Moxy by name when [PersonalDataAgreementPresenter] is created. */
class `PersonalDataAgreementPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PersonViewState()
}
