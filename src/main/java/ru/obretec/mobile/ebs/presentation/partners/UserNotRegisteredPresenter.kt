/*
 * Drives a form through which a user not yet registered with a partner sends a question. It loads
 * the user's contact details, holds a picked date and time kept between minDate and the present,
 * validates the fields and sends the message. selectedDate is the shared state: the pickers,
 * onDateSelected and onTimeSelected read and rewrite it, capping the time at the current hour and
 * minute when the day is today. loadInitialData comes first, since it stores the partner name and
 * description that sendMessage puts into the question and starts the user-info load. submitForm
 * then validates and, if the form is valid, sends.
 */
package ru.obretec.mobile.ebs.presentation.partners

import app.codec.TriggerFlag
import app.codec.DateTimeExtensions.formatDate
import app.codec.DateTimeExtensions.formatTime
import app.codec.DateTimeExtensions.isSameDay
import app.codec.DateTimeExtensions.toEpochMilli_
import app.person.format.getLastFirstPatronymicNames
import app.registration.service.RegistrationRepository
import moxy.InjectViewState
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneOffset
import ru.obretec.mobile.ebs.AboutAskQuestionScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.dto.UserNotRegisteredDto
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.error.ErrorScreenType
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.u0.ask.QuestionSender
import ru.obretec.mobile.ebs.domain.model.form.BankRequestForm
import ru.obretec.mobile.ebs.domain.model.form.isValid
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.validation.userregistration.UserRegistrationValidator

@InjectViewState
class UserNotRegisteredPresenter(
    private val router: Router,
    private val errorHandler: ErrorHandler,
    private val validator : UserRegistrationValidator,
    private val registrationInteractor: RegistrationRepository,
    private val userNotRegisteredInteractor: QuestionSender
) : BasePresenter<UserNotRegisteredView>() {

    /**
     * Set to now in init and again in loadInitialData. Every picker update rebuilds it with a UTC
     * offset and zero seconds.
     */
    private var selectedDate: OffsetDateTime
    /**
     * Becomes true on the first time pick. Until then, onDateSelected refreshes only the date
     * text, not the time text.
     */
    private var timeSelected = false
    /**
     * Earliest allowed date, midnight UTC on 1 July 2018. It is the picker's lower bound and the
     * base for getMinDateTime.
     */
    private val minDate = OffsetDateTime.of(2018, 7, 1, 0, 0, 0, 0, ZoneOffset.UTC)
    private var partnerName = ""
    private var partnerDescription = ""
    /**
     * Decides in loadUserInfo whether the contact fields get filled. It is enabled after each
     * successful load and reset after each failure.
     */
    private val progressController = TriggerFlag()

    init {
        selectedDate = OffsetDateTime.now()
    }

    /**
     * Builds the question from the form plus the stored partner name and description, then sends
     * it. On success a done screen appears whose button exits the router. On failure an error
     * screen offers two actions: resend the same values, or open AboutAskQuestionScreen.
     */
    private fun sendMessage(values: BankRequestForm) {
        val dto = userNotRegisteredInteractor.buildQuestion(values, partnerName, partnerDescription)
        val subscription = userNotRegisteredInteractor.sendQuestion(dto)
            .doOnSubscribe {
                // Runs when the send is subscribed: sets the sent title, clears any earlier error
                // panel and switches to progress.
                viewState.showTitle(R.string.send_message_your_message_sended_title_text)
                viewState.hideErrorInfo()
                viewState.showProgress()
                viewState.hideProgressBar()
            }
            .doFinally {
                // doFinally runs after success and after failure, so loading is hidden either way.
                viewState.hideLoading()
            }
            .subscribe({
                // Undoes the sending state that submitForm switched on before calling this method.
                viewState.hideSendingState()
                errorHandler.showErrorInfo(
                    viewState,
                    ErrorInfo(
                        titleResId = R.string.send_message_your_message_sended_text,
                        messageResId = R.string.user_not_registered_message,
                        primaryButtonResId = R.string.send_message_back_button_text,
                        imageResId = R.drawable.v2_vd_done_view,
                        errorScreenType = ErrorScreenType.FRAGMENT,
                        showCloseButton = false
                    ),
                    {
                        router.exit()
                    }
                )
            }, { error ->
                errorHandler.showErrorInfo(
                    viewState,
                    error,
                    { sendMessage(values) },
                    { router.navigateTo(AboutAskQuestionScreen()) },
                    ErrorInfo(
                        titleResId = R.string.error_view_title,
                        messageResId = R.string.user_not_registered_error_message,
                        primaryButtonResId = R.string.err_mob_000200_primary_button,
                        secondaryButtonResId = R.string.err_mob_000200_secondary_button,
                        showSecondaryButton = true,
                        errorScreenType = ErrorScreenType.FRAGMENT,
                        showCloseButton = false
                    )
                )
            })

        addToComposite(subscription)
    }

    /**
     * Retry action for a failed user-info load. It passes forceUpdate = true, whereas the first
     * load from loadInitialData passes false.
     */
    private fun forceGetUserInfo() {
        loadUserInfo(true)
    }

    private fun formatSelectedDate() = selectedDate.formatDate()

    private fun formatSelectedTime() = selectedDate.formatTime()

    /**
     * Caps hour and minute at the current time only when date falls on today, and otherwise
     * returns them unchanged. At 14:30 today, (16, 5) becomes (14, 30), (14, 45) becomes (14, 30)
     * and (13, 50) stays.
     */
    private fun clampToMinTime(date: OffsetDateTime, hour: Int, minute: Int): Pair<Int, Int> {
        val nowDate = OffsetDateTime.now()
        var clampedHour = hour
        var clampedMinute = minute

        if (date.isSameDay(nowDate)) {
            if (clampedHour > nowDate.hour) {
                clampedHour = nowDate.hour
                clampedMinute = nowDate.minute
            } else if (clampedHour == nowDate.hour && clampedMinute > nowDate.minute) {
                clampedMinute = nowDate.minute
            }
        }

        return Pair(clampedHour, clampedMinute)
    }

    /**
     * minDate shifted by the selected hour and minute, so 09:15 selected gives 1 July 2018 09:15
     * UTC.
     */
    private fun getMinDateTime(): OffsetDateTime {
        return minDate
            .plusHours(selectedDate.hour.toLong())
            .plusMinutes(selectedDate.minute.toLong())
    }

    /**
     * Today's calendar date at the selected hour and minute, capped at the current time and
     * rebuilt with a UTC offset.
     */
    private fun getClampedTodayDateTime(): OffsetDateTime {
        val nowDate = OffsetDateTime.now()
        val clamped = clampToMinTime(nowDate, selectedDate.hour, selectedDate.minute)

        return OffsetDateTime.of(
            nowDate.year, nowDate.monthValue, nowDate.dayOfMonth,
            clamped.first, clamped.second, 0, 0,
            ZoneOffset.UTC
        )
    }

    /**
     * On success shows the content and, if progressController allows it, fills name, phone and
     * email, with nulls turned into empty text. On failure shows an error whose retry calls
     * forceGetUserInfo.
     */
    private fun loadUserInfo(forceUpdate: Boolean) {
        val subscription = registrationInteractor.getUserInfo(forceUpdate)
            .doOnSubscribe {
                viewState.hideErrorInfo()
                viewState.showProgress()
                viewState.hideProgressBar()
            }
            .doFinally {
                viewState.hideLoading()
            }
            .subscribe({
                viewState.showContent()
                if (progressController.tryRequest(false)) {
                    viewState.showUserInfo(
                        it.person.getLastFirstPatronymicNames().nullToEmpty(),
                        it.person.phone.nullToEmpty(),
                        it.person.email.nullToEmpty()
                    )
                }
                progressController.enable()
            }, {
                // Resets the flag before showing the error, so the retry starts from the reset
                // state.
                progressController.reset()
                errorHandler.showErrorInfo(viewState, it, ::forceGetUserInfo)
            })

        addToComposite(subscription)
    }

    fun showTimePicker() {
        viewState.showTimePickerDialog(selectedDate.hour, selectedDate.minute)
    }

    /**
     * Submit is enabled only when the caller allows it and the form also passes isValid.
     */
    fun setSubmitAvailability(values: BankRequestForm, enabled: Boolean) {
        viewState.setSubmitEnabled(enabled && values.isValid)
    }

    fun onDateSelected(year: Int, month: Int, day: Int) {
        val nowDate = OffsetDateTime.now()
        // month arrives zero-based, matching the monthValue - 1 that showDatePicker hands to the
        // picker, hence month + 1.
        val newDate = OffsetDateTime.of(year, month + 1, day, 0, 0, 0, 0, ZoneOffset.UTC)
        val date: OffsetDateTime

        // Three cases. A day before minDate falls back to minDate at the selected time. A day
        // after now falls back to today. Any other day keeps the selected time, capped at now if
        // it is today. For example, picking 10 June 2018 with 09:15 selected gives 1 July 2018
        // 09:15 UTC.
        if (newDate.isBefore(minDate)) {
            date = getMinDateTime()
        } else if (newDate.isAfter(nowDate)) {
            date = getClampedTodayDateTime()
        } else {
            val clamped = clampToMinTime(newDate, selectedDate.hour, selectedDate.minute)
            date = newDate
                .plusHours(clamped.first.toLong())
                .plusMinutes(clamped.second.toLong())
        }

        selectedDate = date
        viewState.showDateText(formatSelectedDate())

        // The time text is refreshed only after a time has been picked, because the capping above
        // may have changed it.
        if (timeSelected) {
            viewState.showTime(formatSelectedTime())
        }
    }

    /**
     * Keeps selectedDate's day and replaces its time, capped at now if that day is today.
     */
    fun onTimeSelected(hour: Int, minute: Int) {
        timeSelected = true
        val clamped = clampToMinTime(selectedDate, hour, minute)
        selectedDate = OffsetDateTime.of(
            selectedDate.year, selectedDate.monthValue, selectedDate.dayOfMonth,
            clamped.first, clamped.second, 0, 0,
            ZoneOffset.UTC
        )
        viewState.showTime(formatSelectedTime())
    }

    /**
     * Validates every field at once. If any fails, all field errors go to the view together.
     * Otherwise the view switches to the success and sending states and the message is sent.
     * Returns the validator's verdict.
     */
    fun submitForm(values: BankRequestForm) : Boolean {
        validator.validate(values)

        if (!validator.isValid()) {
            viewState.showValidationErrors(
                validator.getNameError(), validator.getEmailError(), validator.getPhoneError(),
                validator.getDateError(), validator.getTimeError()
            )

        } else {
            viewState.showSuccessState()
            viewState.showSendingState()
            sendMessage(values)
        }

        return validator.isValid()
    }



    /**
     * Each single-field check below runs the validator for just that field and returns that
     * field's error from it.
     */
    fun validateDate(date: String) : String? {
        validator.validateDate(date)
        return validator.getDateError()
    }

    fun validateEmail(email: String) : String? {
        validator.validateEmail(email)
        return validator.getEmailError()
    }

    fun validateName(name: String) : String? {
        validator.validateName(name)
        return validator.getNameError()
    }

    fun validatePhoneNumber(phoneNumber: String) : String? {
        validator.validatePhone(phoneNumber)
        return validator.getPhoneError()
    }

    /**
     * Joins the labels of checked items with a comma and newline, and dropLast(2) strips the
     * trailing separator. For example, (true, "A"), (false, "B"), (true, "C") gives "A,\nC", and
     * with nothing checked the result is empty.
     */
    fun joinCheckedItems(checkboxesData: List<Pair<Boolean, String>>): String {
        var result = ""

        for (item in checkboxesData) {
            if (item.first) {
                result += item.second + ",\n"
            }
        }

        return result.dropLast(2)
    }

    fun validateTime(time: String) : String? {
        validator.validateTime(time)
        return validator.getTimeError()
    }

    /**
     * With a null dto, the partner name and description stay as they were, empty unless set
     * earlier, and go into the question that way.
     */
    fun loadInitialData(dto: UserNotRegisteredDto?) {
        if (dto != null) {
            partnerName = dto.bankName
            partnerDescription = dto.bankAddress
            viewState.showPartnerInfo(partnerName, partnerDescription)
        }

        // Resets the picked date to now on every call, then loads user info without forcing an
        // update.
        selectedDate = OffsetDateTime.now()
        viewState.showDate(formatSelectedDate())
        viewState.showMinDate(formatSelectedTime())

        loadUserInfo(false)
    }

    /**
     * Passes a zero-based month to match onDateSelected, and bounds the picker from minDate to the
     * current moment in epoch milliseconds.
     */
    fun showDatePicker() {
        viewState.showDatePicker(
            selectedDate.year, selectedDate.monthValue - 1, selectedDate.dayOfMonth,
            minDate.toEpochMilli_(), OffsetDateTime.now().toEpochMilli_()
        )
    }
}
