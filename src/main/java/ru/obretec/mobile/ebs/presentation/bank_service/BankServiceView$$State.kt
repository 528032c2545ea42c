/*
 * Queues each BankServiceView call as a command and delivers it to the attached views. Every
 * method follows the same order: it builds the command holding the arguments, hands it to
 * viewCommands.beforeApply, stops if no view is attached, calls the same method directly on each
 * view, then calls afterApply. The inner command classes let the queue replay a call later through
 * apply. All five use AddToEndSingleStrategy, which drops an earlier queued command of the same
 * class, so only the newest call of each kind is replayed.
 */
package ru.obretec.mobile.ebs.presentation.bank_service

import app.registration.model.RegistrationStatus
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.app.model.services.BankService
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state Moxy's annotation processor would generate for BankServiceView: each call is queued as a
 * command under its strategy and replayed to views that attach later.
 */
class `BankServiceView$$State` : MvpViewState<BankServiceView>(), BankServiceView {

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        // Queuing comes before the view check, so a call made while no view is attached is still
        // kept for replay when one attaches.
        viewCommands.beforeApply(command)
        // With no view attached, afterApply is skipped and the command stays only in the queue.
        if (hasNotView()) return
        // The view method is called directly here; apply makes the same call when the command is
        // replayed.
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<BankServiceView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BankServiceView) {
            view.hideErrorInfo()
        }
    }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<BankServiceView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BankServiceView) {
            view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        }
    }

    override fun showServices(registrationStatus: RegistrationStatus, services: List<BankService>, selectedIndex: Int) {
        val command = ShowServicesCommand(registrationStatus, services, selectedIndex)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showServices(registrationStatus, services, selectedIndex)
        viewCommands.afterApply(command)
    }

    /**
     * If showServices is called twice before a view attaches, only the second command is left, so
     * the view gets just the latest list and selectedIndex.
     */
    inner class ShowServicesCommand(val registrationStatus: RegistrationStatus, val services: List<BankService>, val selectedIndex: Int) :
        ViewCommand<BankServiceView>("showServices", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BankServiceView) {
            view.showServices(registrationStatus, services, selectedIndex)
        }
    }

    override fun clearServices() {
        val command = ClearServicesCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearServices()
        viewCommands.afterApply(command)
    }

    /**
     * This is a different class from ShowServicesCommand, so both can stay queued. Replay follows
     * the order of the last calls, so whichever came last decides what the view ends up showing.
     */
    inner class ClearServicesCommand() :
        ViewCommand<BankServiceView>("clearServices", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BankServiceView) {
            view.clearServices()
        }
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress(show)
        viewCommands.afterApply(command)
    }

    /**
     * For showProgress(true) followed by showProgress(false), the false command replaces the true
     * one, so a newly attached view is replayed only show = false.
     */
    inner class ShowProgressCommand(val show: Boolean) :
        ViewCommand<BankServiceView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BankServiceView) {
            view.showProgress(show)
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand() :
        ViewCommand<BankServiceView>("hideLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: BankServiceView) {
            view.hideLoading()
        }
    }
}
