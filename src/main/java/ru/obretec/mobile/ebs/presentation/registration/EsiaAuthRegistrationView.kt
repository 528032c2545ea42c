/*
 * Declares the commands the ESIA registration presenter sends to its screen; under
 * AddToEndSingleStrategy, Moxy keeps only the latest call of each command and replays it when a
 * view reattaches.
 */
package ru.obretec.mobile.ebs.presentation.registration

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface EsiaAuthRegistrationView : BaseView {
    fun showMessage(login: String)

    fun showNoInternet()

    fun showRegistrationStarted()

    fun showRegistrationProgress()

    fun hideProgress()

    fun hideLoading()
}
