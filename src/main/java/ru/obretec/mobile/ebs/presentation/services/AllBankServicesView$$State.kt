/*
 * Queues every AllBankServicesView call as a command and forwards it to the attached views, so a
 * view that attaches later gets the latest state replayed. Each method builds its command, lets
 * viewCommands record it, returns early when no view is attached, calls each view, then reports
 * the command back. All commands use AddToEndSingleStrategy, which drops an earlier command of the
 * same class and appends the new one at the end.
 */
package ru.obretec.mobile.ebs.presentation.services

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.app.model.accounts.Account
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state Moxy's annotation processor would generate for AllBankServicesView: each call is queued as a
 * command under its strategy and replayed to views that attach later.
 */
class `AllBankServicesView$$State` : MvpViewState<AllBankServicesView>(), AllBankServicesView {

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        // Recording comes before the view check, so a call made while detached is still queued for
        // replay.
        viewCommands.beforeApply(command)
        // Returning here also skips afterApply, and the command waits in the queue.
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<AllBankServicesView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AllBankServicesView) {
            view.hideErrorInfo()
        }
    }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        // Both actions live in the command, so a view attaching later gets the same retry
        // callback, and a null action is replayed as null.
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    /**
     * ShowErrorInfoCommand and HideErrorInfoCommand are different classes, so both can stay
     * queued; on replay the one called last sits at the end and wins.
     */
    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<AllBankServicesView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AllBankServicesView) {
            view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        }
    }

    override fun setTitleForBio(hasBio: Boolean) {
        val command = SetTitleForBioCommand(hasBio)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setTitleForBio(hasBio)
        viewCommands.afterApply(command)
    }

    inner class SetTitleForBioCommand(val hasBio: Boolean) :
        ViewCommand<AllBankServicesView>("setTitleForBio", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AllBankServicesView) {
            view.setTitleForBio(hasBio)
        }
    }

    override fun showServices(items: List<Account>) {
        // The command holds the given list and replays it to each view that attaches.
        val command = ShowServicesCommand(items)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showServices(items)
        viewCommands.afterApply(command)
    }

    inner class ShowServicesCommand(val items: List<Account>) :
        ViewCommand<AllBankServicesView>("showServices", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AllBankServicesView) {
            view.showServices(items)
        }
    }

    override fun showContent(hide: Boolean) {
        // Both hide values build the same class, so only the latest is kept. For example, true at
        // load start and then false on success leave one command with false.
        val command = ShowContentCommand(hide)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent(hide)
        viewCommands.afterApply(command)
    }

    inner class ShowContentCommand(val hide: Boolean) :
        ViewCommand<AllBankServicesView>("showContent", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AllBankServicesView) {
            view.showContent(hide)
        }
    }

    override fun showProgress() {
        // Progress uses two command classes, so both stay queued and their order decides. A load
        // queues Show and its end appends Hide, so replay shows and then hides. The next load
        // removes Show and re-appends it after Hide, so replay ends with the bar shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand() :
        ViewCommand<AllBankServicesView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AllBankServicesView) {
            view.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() :
        ViewCommand<AllBankServicesView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AllBankServicesView) {
            view.hideProgress()
        }
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        // After a failed load this queues false, so a recreated view keeps pull-to-refresh off
        // until a later success queues true.
        val command = SetRefreshEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setRefreshEnabled(enabled)
        viewCommands.afterApply(command)
    }

    inner class SetRefreshEnabledCommand(val enabled: Boolean) :
        ViewCommand<AllBankServicesView>("setRefreshEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AllBankServicesView) {
            view.setRefreshEnabled(enabled)
        }
    }
}
