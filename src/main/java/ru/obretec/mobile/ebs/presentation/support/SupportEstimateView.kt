/*
 * Under AddToEndSingleStrategy, Moxy replays only the latest showLoading call to a reattached
 * rating view.
 */
package ru.obretec.mobile.ebs.presentation.support

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface SupportEstimateView : BaseView {
    fun showLoading(visible: Boolean)
}
