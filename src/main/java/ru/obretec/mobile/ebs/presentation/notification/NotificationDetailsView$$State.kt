/*
 * Records every NotificationDetailsView call as a command and forwards it to each attached view,
 * so a view that attaches later, for example after recreation, is brought back to the last state.
 * Each public method builds its command and passes it to viewCommands.beforeApply so the strategy
 * can queue it. It then returns early when no view is attached; otherwise it calls every view
 * directly and lets afterApply finish the strategy's bookkeeping. All four commands use
 * AddToEndSingleStrategy, so the queue holds at most one command of each class, ordered by their
 * latest calls.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.notification.NotificationMessage
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state moxy-compiler would generate for NotificationDetailsView: each call is kept as a command by its
 * strategy and replayed to views that attach later.
 */
class `NotificationDetailsView$$State` : MvpViewState<NotificationDetailsView>(), NotificationDetailsView {

    override fun showLoading(loading: Boolean) {
        val command = ShowLoadingCommand(loading)
        // beforeApply must run before the view check; if it ran after, a call made with no view
        // attached would be lost instead of replayed on attach.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading(loading)
        viewCommands.afterApply(command)
    }

    override fun showDetails(message: NotificationMessage) {
        val command = ShowDetailsCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDetails(message)
        viewCommands.afterApply(command)
    }

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps both actions exactly as passed, null included, so a view that attaches
     * later gets the same lambdas the first view got.
     */
    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand(val loading: Boolean) :
        ViewCommand<NotificationDetailsView>("showLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationDetailsView) = view.showLoading(loading)
    }

    inner class ShowDetailsCommand(val message: NotificationMessage) :
        ViewCommand<NotificationDetailsView>("showDetails", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationDetailsView) = view.showDetails(message)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<NotificationDetailsView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationDetailsView) = view.hideErrorInfo()
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<NotificationDetailsView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationDetailsView) = view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }
}
