/*
 * View commands for the pre-recording screen, where Moxy keeps only the latest call of each
 * command and replays it on reattach.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface BioStartEbsView : BaseView {
  fun showRecordPrompt()
  fun showDemoMode()
  fun showProgress()
}
