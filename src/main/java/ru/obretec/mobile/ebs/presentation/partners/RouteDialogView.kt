/*
 * Moxy view contract for a dialog listing RouteApp entries. Showing routes is one-shot, while
 * showing and hiding error info are overridden only to change their state strategy.
 */
package ru.obretec.mobile.ebs.presentation.partners

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp

@StateStrategyType(OneExecutionStateStrategy::class)
interface RouteDialogView : BaseView {

    fun showRoutes(routes: List<RouteApp>)

    /**
     * Delegating to super keeps BaseView's behaviour. AddToEndSingleStrategy makes the last error
     * show or hide survive view recreation.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    override fun hideErrorInfo() = super.hideErrorInfo()

    @StateStrategyType(AddToEndSingleStrategy::class)
    override fun showErrorInfo(errorInfo: ErrorInfo, action: (() -> Unit)?, action2: (() -> Unit)?) =
        super.showErrorInfo(errorInfo, action, action2)

}
