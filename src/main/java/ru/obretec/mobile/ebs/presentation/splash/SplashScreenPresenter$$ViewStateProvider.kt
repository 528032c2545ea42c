package ru.obretec.mobile.ebs.presentation.splash

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/** Looked up by Moxy when SplashScreenPresenter is built: gives it a new `SplashScreenView$$State`. */
class `SplashScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `SplashScreenView$$State`()
}
