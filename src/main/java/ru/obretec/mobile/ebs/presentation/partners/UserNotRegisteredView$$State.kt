/*
 * Records every call the presenter makes on the not-registered screen as a Moxy command and
 * forwards it to each attached view, so a view that attaches later is rebuilt from the queue.
 * Every method follows the same sequence: build the command, let its strategy update the queue in
 * beforeApply, stop if no view is attached, deliver to all views, then run afterApply. Most
 * commands use the add-to-end-single strategy, which keeps one entry per command class at the
 * position of its latest call. showTitle, showUserInfo and both picker requests use the one-shot
 * strategy and leave the queue after one delivery.
 */
package ru.obretec.mobile.ebs.presentation.partners

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state Moxy's annotation processor would generate for UserNotRegisteredView: each call is queued as a
 * command under its strategy and replayed to views that attach later.
 */
class `UserNotRegisteredView$$State` : MvpViewState<UserNotRegisteredView>(), UserNotRegisteredView {

    /**
     * Hiding and showing error info are different command classes, so each keeps its own queue
     * slot. Example: showErrorInfo, hideErrorInfo, showErrorInfo while detached leaves
     * [HideErrorInfoCommand, ShowErrorInfoCommand], and a newly attached view ends with the error
     * visible.
     */
    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        // Leaving before afterApply matters only for one-shot commands, which then stay queued
        // until a view attaches and receives them.
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<UserNotRegisteredView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.hideErrorInfo()
        }
    }

    /**
     * primaryAction and secondaryAction may be null and are stored and forwarded as they are; a
     * later showErrorInfo removes this command from the queue and with it these callbacks.
     */
    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<UserNotRegisteredView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        }
    }

    /**
     * The title resource id is delivered once; after that the command is gone from the queue, so a
     * view that attaches later does not receive it from here.
     */
    override fun showTitle(titleId: Int) {
        val command = ShowTitleCommand(titleId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTitle(titleId)
        viewCommands.afterApply(command)
    }

    inner class ShowTitleCommand(val titleId: Int) :
        ViewCommand<UserNotRegisteredView>("showTitle", OneExecutionStateStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showTitle(titleId)
        }
    }

    /**
     * showSendingState, hideSendingState and showSuccessState are three separate classes, so none
     * replaces the others; a newly attached view receives every one of them that has been called,
     * in the order of each one's latest call.
     */
    override fun showSendingState() {
        val command = ShowSendingStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSendingState()
        viewCommands.afterApply(command)
    }

    inner class ShowSendingStateCommand() :
        ViewCommand<UserNotRegisteredView>("showSendingState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showSendingState()
        }
    }

    override fun showSuccessState() {
        val command = ShowSuccessStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSuccessState()
        viewCommands.afterApply(command)
    }

    inner class ShowSuccessStateCommand() :
        ViewCommand<UserNotRegisteredView>("showSuccessState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showSuccessState()
        }
    }

    /**
     * Only the latest bank name and description pair stays queued, so a new view shows the most
     * recent partner.
     */
    override fun showPartnerInfo(bankName: String, bankDescription: String) {
        val command = ShowPartnerInfoCommand(bankName, bankDescription)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPartnerInfo(bankName, bankDescription)
        viewCommands.afterApply(command)
    }

    inner class ShowPartnerInfoCommand(val bankName: String, val bankDescription: String) :
        ViewCommand<UserNotRegisteredView>("showPartnerInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showPartnerInfo(bankName, bankDescription)
        }
    }

    /**
     * Name, phone and email go out once; after delivery the command leaves the queue, so later
     * attaches do not refill these fields from it, unlike the add-to-end-single commands in this
     * class.
     */
    override fun showUserInfo(name: String, phone: String, email: String) {
        val command = ShowUserInfoCommand(name, phone, email)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showUserInfo(name, phone, email)
        viewCommands.afterApply(command)
    }

    inner class ShowUserInfoCommand(val name: String, val phone: String, val email: String) :
        ViewCommand<UserNotRegisteredView>("showUserInfo", OneExecutionStateStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showUserInfo(name, phone, email)
        }
    }

    /**
     * Null arguments are stored and forwarded unchanged, and each call replaces the previous
     * ShowValidationErrorsCommand as a whole, so the latest five values are replayed together,
     * nulls included.
     */
    override fun showValidationErrors(nameError: String?, emailError: String?, phoneError: String?, dateError: String?, timeError: String?) {
        val command = ShowValidationErrorsCommand(nameError, emailError, phoneError, dateError, timeError)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showValidationErrors(nameError, emailError, phoneError, dateError, timeError)
        viewCommands.afterApply(command)
    }

    /**
     * The five errors live in one command, so the queue cannot keep one field's error while
     * dropping another's.
     */
    inner class ShowValidationErrorsCommand(val nameError: String?, val emailError: String?, val phoneError: String?, val dateError: String?, val timeError: String?) :
        ViewCommand<UserNotRegisteredView>("showValidationErrors", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showValidationErrors(nameError, emailError, phoneError, dateError, timeError)
        }
    }

    /**
     * The picker request is one-shot: if made while detached it opens on the next attach and is
     * then dropped, so a later attach does not reopen it; minDate and maxDate are passed through
     * unchanged.
     */
    override fun showDatePicker(year: Int, month: Int, day: Int, minDate: Long, maxDate: Long) {
        val command = ShowDatePickerCommand(year, month, day, minDate, maxDate)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDatePicker(year, month, day, minDate, maxDate)
        viewCommands.afterApply(command)
    }

    inner class ShowDatePickerCommand(val year: Int, val month: Int, val day: Int, val minDate: Long, val maxDate: Long) :
        ViewCommand<UserNotRegisteredView>("showDatePicker", OneExecutionStateStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showDatePicker(year, month, day, minDate, maxDate)
        }
    }

    /**
     * Same one-shot delivery as the date picker, with the hour and minute carried in the command.
     */
    override fun showTimePickerDialog(hour: Int, minute: Int) {
        val command = ShowTimePickerDialogCommand(hour, minute)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTimePickerDialog(hour, minute)
        viewCommands.afterApply(command)
    }

    inner class ShowTimePickerDialogCommand(val hour: Int, val minute: Int) :
        ViewCommand<UserNotRegisteredView>("showTimePickerDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showTimePickerDialog(hour, minute)
        }
    }

    /**
     * showMinDate, showDate and showDateText each keep only their newest string, and as
     * independent classes all three can be replayed together.
     */
    override fun showMinDate(minDate: String) {
        val command = ShowMinDateCommand(minDate)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMinDate(minDate)
        viewCommands.afterApply(command)
    }

    inner class ShowMinDateCommand(val minDate: String) :
        ViewCommand<UserNotRegisteredView>("showMinDate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showMinDate(minDate)
        }
    }

    override fun showDate(date: String) {
        val command = ShowDateCommand(date)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDate(date)
        viewCommands.afterApply(command)
    }

    inner class ShowDateCommand(val date: String) :
        ViewCommand<UserNotRegisteredView>("showDate", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showDate(date)
        }
    }

    override fun showTime(time: String) {
        val command = ShowTimeCommand(time)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTime(time)
        viewCommands.afterApply(command)
    }

    inner class ShowTimeCommand(val time: String) :
        ViewCommand<UserNotRegisteredView>("showTime", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showTime(time)
        }
    }

    /**
     * showContent is a separate class from the loading and progress commands, so none removes the
     * others; each sits in the queue at the spot of its latest call.
     */
    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    inner class ShowContentCommand() :
        ViewCommand<UserNotRegisteredView>("showContent", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showContent()
        }
    }

    /**
     * showDateText is its own class, separate from showDate, so a newly attached view receives the
     * latest value of each.
     */
    override fun showDateText(date: String) {
        val command = ShowDateTextCommand(date)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDateText(date)
        viewCommands.afterApply(command)
    }

    inner class ShowDateTextCommand(val date: String) :
        ViewCommand<UserNotRegisteredView>("showDateText", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showDateText(date)
        }
    }

    /**
     * hideLoading and hideProgressBar are distinct classes; calling one never removes a queued
     * entry of the other.
     */
    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand() :
        ViewCommand<UserNotRegisteredView>("hideLoading", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.hideLoading()
        }
    }

    override fun hideProgressBar() {
        val command = HideProgressBarCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgressBar()
        viewCommands.afterApply(command)
    }

    inner class HideProgressBarCommand() :
        ViewCommand<UserNotRegisteredView>("hideProgressBar", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.hideProgressBar()
        }
    }

    /**
     * Example: showProgress, hideProgressBar, showProgress leaves [HideProgressBarCommand,
     * ShowProgressCommand], because the second showProgress removes the first and appends itself;
     * replay therefore hides and then shows the bar.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand() :
        ViewCommand<UserNotRegisteredView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.showProgress()
        }
    }

    override fun hideSendingState() {
        val command = HideSendingStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideSendingState()
        viewCommands.afterApply(command)
    }

    inner class HideSendingStateCommand() :
        ViewCommand<UserNotRegisteredView>("hideSendingState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.hideSendingState()
        }
    }

    /**
     * Only the latest flag is queued: setSubmitEnabled(false) followed by setSubmitEnabled(true)
     * leaves a single command carrying true.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        val command = SetSubmitEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSubmitEnabled(enabled)
        viewCommands.afterApply(command)
    }

    inner class SetSubmitEnabledCommand(val enabled: Boolean) :
        ViewCommand<UserNotRegisteredView>("setSubmitEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: UserNotRegisteredView) {
            view.setSubmitEnabled(enabled)
        }
    }
}
