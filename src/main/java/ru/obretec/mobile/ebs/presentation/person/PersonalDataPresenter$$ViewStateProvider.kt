/*
 * Supplies a TertiaryPersonViewState as the view state for PersonalDataPresenter through Moxy's
 * ViewStateProvider.
 */
package ru.obretec.mobile.ebs.presentation.person

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PersonalDataPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = TertiaryPersonViewState()

}
