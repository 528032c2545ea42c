/*
 * Moxy finds this class by its name and uses it to give SupportEstimatePresenter a new
 * SupportEstimateViewState.
 */
package ru.obretec.mobile.ebs.presentation.support

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SupportEstimatePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return SupportEstimateViewState()
    }
}
