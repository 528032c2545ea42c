package ru.obretec.mobile.ebs.presentation.app_settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy looks this class up by name when it builds AppSettingsPresenter.
 */
class `AppSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `AppSettingsView$$State`()
}
