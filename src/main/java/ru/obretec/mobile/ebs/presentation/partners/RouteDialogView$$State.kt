/*
 * Sits between the presenter and any attached route dialog views and records each call as a
 * command, so a view that attaches later is brought up to date. Each method builds its command,
 * lets the strategy update the queue in beforeApply, returns early when no view is attached,
 * forwards the call to every attached view and then runs afterApply.
 */
package ru.obretec.mobile.ebs.presentation.partners

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp

/**
 * The view state Moxy's annotation processor would generate for RouteDialogView: each call is queued as a
 * command under its strategy and replayed to views that attach later.
 */
class `RouteDialogView$$State` : MvpViewState<RouteDialogView>(), RouteDialogView {

    override fun showRoutes(routes: List<RouteApp>) {
        val command = ShowRoutesCommand(routes)
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so the queued command still waits for the next attach.
        if (hasNotView()) return
        for (view in views) view.showRoutes(routes)
        viewCommands.afterApply(command)
    }

    /**
     * One-shot: a list sent while detached is applied on the next attach and then dropped, so a
     * later attach does not show it again; the command keeps the list it was given, not a copy.
     */
    inner class ShowRoutesCommand(val routes: List<RouteApp>) :
        ViewCommand<RouteDialogView>("showRoutes", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RouteDialogView) {
            view.showRoutes(routes)
        }
    }

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<RouteDialogView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RouteDialogView) {
            view.hideErrorInfo()
        }
    }

    override fun showErrorInfo(errorInfo: ErrorInfo, action: (() -> Unit)?, action2: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, action, action2)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, action, action2)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val action: (() -> Unit)?, val action2: (() -> Unit)?) :
        ViewCommand<RouteDialogView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RouteDialogView) {
            view.showErrorInfo(errorInfo, action, action2)
        }
    }
}
