/*
 * Supplies Moxy with the view state for ErrorPresenter by creating a new ErrorViewState.
 */
package ru.obretec.mobile.ebs.presentation.error

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ErrorPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = ErrorViewState()
}
