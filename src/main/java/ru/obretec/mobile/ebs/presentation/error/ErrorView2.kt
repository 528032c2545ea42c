/*
 * Moxy view contract for showing errors. Commands default to AddToEndSingleStrategy, so the latest
 * call of each is replayed to a reattached view, while showErrorScreen runs once.
 */
package ru.obretec.mobile.ebs.presentation.error

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.error.ErrorInfo

@StateStrategyType(AddToEndSingleStrategy::class)
interface ErrorView2 : BaseView {

	@StateStrategyType(OneExecutionStateStrategy::class)
	fun showErrorScreen()

	fun hideErrorScreen()

	fun showErrorInfoInView(info: ErrorInfo)

	fun showErrorInfoDialog(info: ErrorInfo)
}
