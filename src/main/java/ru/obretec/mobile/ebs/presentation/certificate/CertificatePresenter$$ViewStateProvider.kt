package ru.obretec.mobile.ebs.presentation.certificate

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Found by Moxy by name when [CertificatePresenter] is created. */
class `CertificatePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = CertificateViewState()
}
