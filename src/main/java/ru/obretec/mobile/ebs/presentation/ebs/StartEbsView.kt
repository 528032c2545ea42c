/*
 * View commands toggling the start screen's loader, where each command keeps only its latest call
 * in Moxy's queue.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface StartEbsView : BaseView {
  fun showLoading()
  fun hideLoading()
}
