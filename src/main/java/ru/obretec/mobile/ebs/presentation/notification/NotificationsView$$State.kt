/*
 * Records NotificationsView's two error calls as commands, forwards them to the attached views and
 * replays them to views that attach later. Both use AddToEndSingleStrategy, which keys by command
 * class, so the queue holds at most one hide and one show.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state moxy-compiler would generate for NotificationsView: each call is kept as a command by its
 * strategy and replayed to views that attach later.
 */
class `NotificationsView$$State` : MvpViewState<NotificationsView>(), NotificationsView {

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    /**
     * Example: showErrorInfo, then hideErrorInfo, then showErrorInfo with new info leaves hide
     * followed by the newest show, so a view attaching now ends up showing the newest error.
     */
    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<NotificationsView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationsView) = view.hideErrorInfo()
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<NotificationsView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationsView) = view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }
}
