/*
 * Queues NotificationListView calls as commands and forwards them to the attached views; a view
 * that attaches later gets the queue replayed. Every method follows the same steps: build the
 * command, call beforeApply, stop if no view is attached, call each view, then call afterApply.
 * Every command here uses AddToEndSingleStrategy, which keys by command class. Each of the six
 * methods therefore keeps only its newest call, and replay follows the order of those newest
 * calls.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.notification.NotificationItem
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state moxy-compiler would generate for NotificationListView: each call is kept as a command by its
 * strategy and replayed to views that attach later.
 */
class `NotificationListView$$State` : MvpViewState<NotificationListView>(), NotificationListView {

    /**
     * showSkeleton and hideSkeleton are separate classes, so both can sit in the queue; show,
     * hide, show leaves hide followed by show, and a replayed view ends with the skeleton shown.
     */
    override fun showSkeleton() {
        val command = ShowSkeletonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSkeleton()
        viewCommands.afterApply(command)
    }

    override fun hideSkeleton() {
        val command = HideSkeletonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideSkeleton()
        viewCommands.afterApply(command)
    }

    /**
     * The command holds the same list object it was given, with no copy made here; a second
     * showItems replaces the first in the queue, so replay shows only the newest list.
     */
    override fun showItems(items: List<NotificationItem>) {
        val command = ShowItemsCommand(items)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showItems(items)
        viewCommands.afterApply(command)
    }

    /**
     * No call in this state removes the hideRefresh command, so once recorded it stays queued and
     * is replayed to each newly attached view.
     */
    override fun hideRefresh() {
        val command = HideRefreshCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideRefresh()
        viewCommands.afterApply(command)
    }

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class ShowSkeletonCommand() :
        ViewCommand<NotificationListView>("showSkeleton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationListView) = view.showSkeleton()
    }

    inner class HideSkeletonCommand() :
        ViewCommand<NotificationListView>("hideSkeleton", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationListView) = view.hideSkeleton()
    }

    inner class ShowItemsCommand(val items: List<NotificationItem>) :
        ViewCommand<NotificationListView>("showItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationListView) = view.showItems(items)
    }

    inner class HideRefreshCommand() :
        ViewCommand<NotificationListView>("hideRefresh", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationListView) = view.hideRefresh()
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<NotificationListView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationListView) = view.hideErrorInfo()
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<NotificationListView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: NotificationListView) = view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }
}
