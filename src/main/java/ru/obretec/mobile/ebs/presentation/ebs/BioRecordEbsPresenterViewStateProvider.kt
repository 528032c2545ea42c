/*
 * Supplies a new EbsVerificationViewState as the Moxy view state for BioRecordEbsPresenter.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BioRecordEbsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return EbsVerificationViewState()
    }
}
