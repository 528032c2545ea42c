/*
 * Moxy view contract for the question form. It covers partner and user info, date and time fields
 * and pickers, validation errors, and the loading, sending and success states.
 */
package ru.obretec.mobile.ebs.presentation.partners

import androidx.annotation.StringRes
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The default AddToEndSingleStrategy keeps the last call of each command and replays it to a
 * recreated view. The picker dialogs, the title and the user info are one-shot instead, so they
 * are not shown again.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface UserNotRegisteredView : BaseView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTitle(@StringRes titleId: Int)

    fun showSendingState()

    fun showSuccessState()

    fun showPartnerInfo(bankName: String, bankDescription: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showUserInfo(name: String, phone: String, email: String)

    fun showValidationErrors(nameError: String?, emailError: String?, phoneError: String?,
                             dateError: String?, timeError: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showDatePicker(year: Int, month: Int, day: Int, minDate: Long, maxDate: Long)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showTimePickerDialog(hour: Int, minute: Int)

    fun showMinDate(minDate: String)

    fun showDate(date: String)

    fun showTime(time: String)

    fun showContent()

    fun showDateText(date: String)

    fun hideLoading()

    fun hideProgressBar()

    fun showProgress()

    fun hideSendingState()

    fun setSubmitEnabled(enabled: Boolean)
}
