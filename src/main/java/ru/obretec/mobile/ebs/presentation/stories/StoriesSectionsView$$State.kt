/*
 * Queues StoriesSectionsView calls as commands and forwards them to the attached views, so a view
 * that attaches later gets the last loading flag, item list and error state replayed. Each method
 * records its command, returns early with no view attached, calls every view, then reports the
 * command back. Every command uses AddToEndSingleStrategy, so a newer call drops the earlier
 * command of its own class and is appended at the end.
 */
package ru.obretec.mobile.ebs.presentation.stories

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.stories.dto.StoriesSection

/**
 * The view state moxy-compiler would generate for StoriesSectionsView: each call is kept as a command by its
 * strategy and replayed to views that attach later.
 */
class `StoriesSectionsView$$State` : MvpViewState<StoriesSectionsView>(), StoriesSectionsView {

    override fun setLoading(isLoading: Boolean) {
        // setLoading(true) and then setLoading(false) build the same class, so the queue ends with
        // a single false.
        val command = SetLoadingCommand(isLoading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setLoading(isLoading)
        viewCommands.afterApply(command)
    }

    override fun setItems(items: List<StoriesSection>, startItemIndex: Int) {
        // Items and start index travel in one command, so replay restores them together, and a
        // second setItems replaces the first.
        val command = SetItemsCommand(items, startItemIndex)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setItems(items, startItemIndex)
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
        // With no view attached, the command waits in the queue and afterApply is not reached.
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class SetLoadingCommand(val isLoading: Boolean) :
        ViewCommand<StoriesSectionsView>("setLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoriesSectionsView) = view.setLoading(isLoading)
    }

    inner class SetItemsCommand(val items: List<StoriesSection>, val startItemIndex: Int) :
        ViewCommand<StoriesSectionsView>("setItems", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoriesSectionsView) = view.setItems(items, startItemIndex)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<StoriesSectionsView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoriesSectionsView) = view.hideErrorInfo()
    }

    /**
     * The command holds both actions, so a replayed error keeps its callbacks, and a null action
     * stays null.
     */
    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<StoriesSectionsView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoriesSectionsView) = view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }
}
