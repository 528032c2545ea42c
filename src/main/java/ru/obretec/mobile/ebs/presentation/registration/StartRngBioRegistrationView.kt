/*
 * Declares the commands of the RNG bio registration screen. Message and start use
 * OneExecutionStateStrategy, so Moxy runs each once and does not replay it on reattach. The
 * progress show and hide commands keep only their latest call.
 */
package ru.obretec.mobile.ebs.presentation.registration

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface StartRngBioRegistrationView : BaseView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBioMessage()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showBioStart()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideBioProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showBioProgress()
}
