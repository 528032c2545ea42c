/*
 * Declares the check screen's two commands. The interface-level AddToEndSingleStrategy applies to
 * both, so only each command's latest call is replayed.
 */
package ru.obretec.mobile.ebs.presentation.random_number_check

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface RandomNumberCheckView : BaseView {

    fun showNumberAccepted()

    fun hideLoading()
}
