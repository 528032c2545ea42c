/*
 * Moxy finds this class by its name and uses it to give VerificationPresenter a plain
 * BaseViewState rather than a state built for one screen.
 */
package ru.obretec.mobile.ebs.presentation.verification

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import ru.obretec.mobile.ebs.presentation.base.BaseViewState

class `VerificationPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return BaseViewState()
    }
}
