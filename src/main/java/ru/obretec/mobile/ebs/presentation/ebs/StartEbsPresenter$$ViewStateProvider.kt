/*
 * Supplies Moxy with a new StartEbsViewState on each call, which backs StartEbsPresenter's
 * viewState.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StartEbsPresenter$$ViewStateProvider` : ViewStateProvider() {

  override fun getViewState(): MvpViewState<out MvpView> {
    return StartEbsViewState()
  }
}
