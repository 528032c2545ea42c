/*
 * Queues RegistrationListView calls as commands and forwards them to the attached views. The two
 * error calls use AddToEndSingleStrategy and stay queued for every later view. The list, progress
 * and empty-list calls use OneExecutionStateStrategy, so each such command stays queued only until
 * it has reached a view once. Each method records its command with beforeApply before checking for
 * a view, so a call made with no view attached waits and reaches the next view that attaches.
 */
package ru.obretec.mobile.ebs.presentation.partners

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerListItem

/**
 * The view state Moxy's annotation processor would generate for RegistrationListView: each call is queued as a
 * command under its strategy and replayed to views that attach later.
 */
class `RegistrationListView$$State` : MvpViewState<RegistrationListView>(), RegistrationListView {

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<RegistrationListView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationListView) {
            view.hideErrorInfo()
        }
    }

    /**
     * primaryAction and secondaryAction may be null and are passed through unchanged, both now and
     * on replay.
     */
    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<RegistrationListView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationListView) {
            view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        }
    }

    /**
     * Under OneExecutionStateStrategy the command is removed in afterApply once the attached views
     * have received it, so a view that attaches afterwards does not get this list again.
     */
    override fun showRegistrationList(list: List<PartnerListItem>) {
        val command = ShowRegistrationListCommand(list)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRegistrationList(list)
        viewCommands.afterApply(command)
    }

    inner class ShowRegistrationListCommand(val list: List<PartnerListItem>) :
        ViewCommand<RegistrationListView>("showRegistrationList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationListView) {
            view.showRegistrationList(list)
        }
    }

    /**
     * showProgress and hideProgress are separate one-time commands. If both are called while no
     * view is attached, both wait and are applied in call order on attach, so show then hide
     * leaves hide applied last.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand() :
        ViewCommand<RegistrationListView>("showProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationListView) {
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
        ViewCommand<RegistrationListView>("hideProgress", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationListView) {
            view.hideProgress()
        }
    }

    /**
     * Like the list, the empty state is delivered once; a later view gets it only if the call was
     * made while no view was attached.
     */
    override fun showEmptyList() {
        val command = ShowEmptyListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyList()
        viewCommands.afterApply(command)
    }

    inner class ShowEmptyListCommand() :
        ViewCommand<RegistrationListView>("showEmptyList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationListView) {
            view.showEmptyList()
        }
    }
}
