/*
 * Form screen where a user fills in contact data, a visit date and time, and up to four checkboxes
 * with their label texts, which are collected into a BankRequestForm for
 * UserNotRegisteredPresenter. Every edit of the five main inputs and every checkbox toggle
 * rebuilds that form and passes it, with an any-checked flag, to the presenter to decide whether
 * submit is enabled. The date and time inputs ask the presenter to open a picker, and the chosen
 * values go back to the presenter through the dialog listeners. The presenter drives the screen
 * through the view methods, all of which use requireView(), so they only work while the fragment's
 * view exists. The listeners are wired in onContentReady, which ends by handing the screen
 * arguments to the presenter.
 */
package ru.obretec.mobile.ebs.ui.partners

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.domain.model.form.BankRequestForm
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.setTextWatcher
import ru.obretec.mobile.ebs.presentation.base.getScreenData
import ru.obretec.mobile.ebs.presentation.partners.UserNotRegisteredPresenter
import ru.obretec.mobile.ebs.presentation.partners.UserNotRegisteredView
import ru.obretec.mobile.ebs.ui.widget.ErrorView
import ru.obretec.mobile.ebs.ui.widget.InputLayout
import ru.obretec.mobile.ebs.ui.widget.MaskedTextWatcher
import ru.obretec.mobile.ebs.text_ui.KeyboardUtils
import ru.obretec.mobile.ebs.base.BaseFragment

@Suppress("TooManyFunctions")
class UserNotRegisteredFragment : BaseFragment(), UserNotRegisteredView {

    /**
     * Filled by Moxy through the generated binder, which calls createPresenter(); reading it
     * before binding throws because it is lateinit.
     */
    @InjectPresenter
    lateinit var presenter: UserNotRegisteredPresenter

    /**
     * Kept so a new picker can dismiss the one still open, and so onDestroy can drop the
     * reference.
     */
    private var dateDialog: DatePickerDialog? = null
    private var timeDialog: TimePickerDialog? = null

    override val layoutId: Int = R.layout.fragment_user_not_registered
    override val fullScreen: Boolean = true

    /**
     * Snapshots the whole form: the raw text of the six inputs and a message that the presenter
     * builds from the checkbox states. It is called on every tracked edit and on submit.
     */
    private fun buildModel(): BankRequestForm = with(requireView()) {
        val name = findViewById<InputLayout>(Id.fragment_user_not_registered_name_input)!!.text
        val email = findViewById<InputLayout>(Id.fragment_user_not_registered_email_input)!!.text
        val phoneNumber = findViewById<InputLayout>(Id.fragment_user_not_registered_phone_number_input)!!.text
        val visitDate = findViewById<InputLayout>(Id.fragment_user_not_registered_date_input)!!.text
        val visitTime = findViewById<InputLayout>(Id.fragment_user_not_registered_time_input)!!.text
        val sourceMessage = findViewById<InputLayout>(Id.fragment_user_not_registered_message_input)!!.text

        val presenter = presenter

        // Each pair holds a checkbox's checked state and the text of its label, in the order of
        // boxes 1 to 4. The presenter turns this list into the message text.
        val checks = arrayOf(
            findViewById<AppCompatCheckBox>(Id.fragment_user_not_registered_checkbox1_bio_not_appeared).isChecked
                    to findViewById<AppCompatTextView>(Id.fragment_user_not_registered_checkbox_1_title).text.toString(),
            findViewById<AppCompatCheckBox>(Id.fragment_user_not_registered_checkbox2_bio_service_not_presented).isChecked
                    to findViewById<AppCompatTextView>(Id.fragment_user_not_registered_checkbox_2_title).text.toString(),
            findViewById<AppCompatCheckBox>(Id.fragment_user_not_registered_checkbox3_bio_equipment_not_worked).isChecked
                    to findViewById<AppCompatTextView>(Id.fragment_user_not_registered_checkbox_3_title).text.toString(),
            findViewById<AppCompatCheckBox>(Id.fragment_user_not_registered_checkbox4_esia_not_worked).isChecked
                    to findViewById<AppCompatTextView>(Id.fragment_user_not_registered_checkbox_4_title).text.toString()
        )

        val message = presenter.joinCheckedItems(checks.toList())

        // The free-text input goes to sourceMessage, while message carries the text produced from
        // the checkboxes.
        BankRequestForm(
            userName = name,
            userEmail = email,
            userPhoneNumber = phoneNumber,
            visitDate = visitDate,
            timeVisit = visitTime,
            message = message,
            sourceMessage = sourceMessage
        )
    }

    /**
     * Computes whether at least one of the four boxes is checked and sends that flag with a fresh
     * model to the presenter, which decides whether submit is allowed.
     */
    private fun updateSubmitState() = with(requireView()) {
        val anyChecked = findViewById<AppCompatCheckBox>(Id.fragment_user_not_registered_checkbox1_bio_not_appeared).isChecked ||
                findViewById<AppCompatCheckBox>(Id.fragment_user_not_registered_checkbox2_bio_service_not_presented).isChecked ||
                findViewById<AppCompatCheckBox>(Id.fragment_user_not_registered_checkbox3_bio_equipment_not_worked).isChecked ||
                findViewById<AppCompatCheckBox>(Id.fragment_user_not_registered_checkbox4_esia_not_worked).isChecked

        presenter.setSubmitAvailability(buildModel(), anyChecked)
    }

    /**
     * A tap on the label text toggles its checkbox. The state always changes, so the checkbox's
     * own change listener fires and the submit state is re-evaluated too.
     */
    private fun bindCheckbox(contentView: AppCompatTextView, checkbox: AppCompatCheckBox) {
        contentView.setOnClickListener { checkbox.isChecked = !checkbox.isChecked }
    }

    /**
     * Validation runs only when the field loses focus. Whatever the validator returns, including
     * null, is assigned to errorText, and any earlier focus listener on the edit text is replaced.
     */
    private fun bindFocusValidator(layout: InputLayout, validator: (String) -> String?) {
        layout.editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                layout.errorText = validator(layout.text)
            }
        }
    }

    /**
     * The first tap on the layout only requests focus, and gaining focus runs the action, so the
     * picker opens on that first tap. A further tap while the field is already focused runs the
     * action again. Losing focus validates the field the same way bindFocusValidator does.
     */
    private fun bindActionField(layout: InputLayout, action: () -> Unit, validator: (String) -> String?) {
        layout.setOnClickListener {
            if (layout.editText.hasFocus()) {
                action()
            } else {
                layout.editText.requestFocus()
            }
        }
        layout.editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                action()
            } else {
                layout.errorText = validator(layout.text)
            }
        }
    }

    override fun showContent() {
        requireView().findViewById<View>(Id.fragment_user_not_registered_scroll_view).isVisible = true
    }

    /**
     * This only hides the form; the progress bar is switched separately by hideProgressBar and
     * hideLoading.
     */
    override fun showProgress() {
        requireView().findViewById<View>(Id.fragment_user_not_registered_scroll_view).isVisible = false
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        requireView().findViewById<AppCompatButton>(Id.fragment_user_not_registered_button).isEnabled = enabled
    }

    override fun showUserInfo(name: String, phoneNumber: String, email: String) = with(requireView()) {
        findViewById<InputLayout>(Id.fragment_user_not_registered_name_input).setText(name)
        findViewById<InputLayout>(Id.fragment_user_not_registered_email_input).setText(email)
        findViewById<InputLayout>(Id.fragment_user_not_registered_phone_number_input).setText(phoneNumber)
    }

    override fun showPartnerInfo(bankName: String, bankLocation: String) = with(requireView()) {
        findViewById<AppCompatTextView>(Id.fragment_user_not_registered_bank_name).text = bankName
        findViewById<AppCompatTextView>(Id.fragment_user_not_registered_bank_location).text = bankLocation
    }

    /**
     * Despite the name, this sets the hint of the time input, not the date input.
     */
    override fun showMinDate(timeHint: String) {
        requireView().findViewById<InputLayout>(Id.fragment_user_not_registered_time_input).hintText = timeHint
    }

    override fun showDate(dateHint: String) {
        requireView().findViewById<InputLayout>(Id.fragment_user_not_registered_date_input).hintText = dateHint
    }

    /**
     * Unlike showDate, which changes only the hint, this writes the date text itself into the
     * field.
     */
    override fun showDateText(date: String) {
        requireView().findViewById<InputLayout>(Id.fragment_user_not_registered_date_input).setText(date)
    }

    override fun showTime(time: String) {
        requireView().findViewById<InputLayout>(Id.fragment_user_not_registered_time_input).setText(time)
    }

    /**
     * A null argument does not clear an error that is already on that field; only a non-null
     * string replaces it.
     */
    override fun showValidationErrors(
        nameError: String?,
        emailError: String?,
        phoneError: String?,
        dateError: String?,
        timeError: String?
    ): Unit = with(requireView()) {
        // Показываем ошибки только если переданы
        nameError?.let { errorText ->
            findViewById<InputLayout>(Id.fragment_user_not_registered_name_input)!!.errorText = errorText
        }
        emailError?.let { error ->
            findViewById<InputLayout>(Id.fragment_user_not_registered_email_input)!!.errorText = error
        }
        phoneError?.let { error ->
            findViewById<InputLayout>(Id.fragment_user_not_registered_phone_number_input)!!.errorText = error
        }
        dateError?.let { error ->
            findViewById<InputLayout>(Id.fragment_user_not_registered_date_input)!!.errorText = error
        }
        timeError?.let { error ->
            findViewById<InputLayout>(Id.fragment_user_not_registered_time_input)!!.errorText = error
        }
    }

    /**
     * Any open date dialog is dismissed before the reference is replaced, so only one is shown at
     * a time. The month value follows DatePickerDialog's zero-based months, and minDate and
     * maxDate are epoch milliseconds as the platform DatePicker expects.
     */
    override fun showDatePicker(year: Int, month: Int, day: Int, minDate: Long, maxDate: Long) {
        hideKeyboard()
        dateDialog?.dismiss()

        // dateSetListener is declared further down, but property initializers run at construction,
        // so it is set before any dialog can be built.
        dateDialog = DatePickerDialog(requireContext(), dateSetListener, year, month, day)
        dateDialog?.datePicker?.apply {
            minDate.let { this.minDate = it }
            maxDate.let { this.maxDate = it }
        }
        dateDialog?.show()
    }

    /**
     * The same one-dialog rule applies as for the date picker; the true argument selects the
     * 24-hour clock.
     */
    override fun showTimePickerDialog(hour: Int, minute: Int) {
        hideKeyboard()
        timeDialog?.dismiss()

        timeDialog = TimePickerDialog(requireContext(), timeSetListener, hour, minute, true)
        timeDialog?.show()
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    fun hideKeyboard() {
        activity?.let { KeyboardUtils.hideKeyboard(it) }
    }

    /**
     * The form has passed validation and is being sent: the keyboard is closed so the progress
     * that follows is not covered.
     */
    override fun showSendingState() {
        hideKeyboard()
    }

    /**
     * If the root layout can take focus, the focused input loses it, and that input's focus-lost
     * validator runs.
     */
    override fun showSuccessState() {
        requireView().findViewById<ConstraintLayout>(Id.fragment_user_not_registered_root).requestFocus()
    }

    /**
     * Despite the name, this makes the error view visible.
     */
    override fun hideSendingState() {
        requireView().findViewById<ErrorView>(Id.vErrorView).isVisible = true
    }

    /**
     * Despite the name, this makes the progress bar visible.
     */
    override fun hideProgressBar() {
        requireView().findViewById<ProgressBar>(Id.fragment_user_not_registered_pb).isVisible = true
    }

    /**
     * isGone both hides the bar and removes it from layout measurement.
     */
    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(Id.fragment_user_not_registered_pb).isGone = true
    }

    /**
     * All listeners are attached before the presenter is asked to load data, so later view updates
     * from the presenter find the form already wired.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        super.onContentReady(savedInstanceState)
        with(requireView()) {
            setupToolbar(findViewById<Toolbar>(Id.vToolbar), getString(R.string.user_not_registered_toolbar_title))

            // The message input is left out, so typing in it does not re-evaluate the submit
            // state.
            arrayOf<InputLayout>(
                findViewById(Id.fragment_user_not_registered_name_input),
                findViewById(Id.fragment_user_not_registered_email_input),
                findViewById(Id.fragment_user_not_registered_phone_number_input),
                findViewById(Id.fragment_user_not_registered_date_input),
                findViewById(Id.fragment_user_not_registered_time_input),
            ).forEach {
                it.setTextWatcher(
                    textChangedAction = { updateSubmitState() }
                )
            }

            // The listener ignores which box changed and its new value, because updateSubmitState
            // rereads all four boxes.
            arrayOf<AppCompatCheckBox>(
                findViewById(Id.fragment_user_not_registered_checkbox1_bio_not_appeared),
                findViewById(Id.fragment_user_not_registered_checkbox2_bio_service_not_presented),
                findViewById(Id.fragment_user_not_registered_checkbox3_bio_equipment_not_worked),
                findViewById(Id.fragment_user_not_registered_checkbox4_esia_not_worked)
            ).forEach { checkbox ->
                checkbox.setOnCheckedChangeListener { _, _ -> updateSubmitState() }
            }

            bindCheckbox(
                findViewById(Id.fragment_user_not_registered_checkbox_1_title),
                findViewById(Id.fragment_user_not_registered_checkbox1_bio_not_appeared)
            )
            bindCheckbox(
                findViewById(Id.fragment_user_not_registered_checkbox_2_title),
                findViewById(Id.fragment_user_not_registered_checkbox2_bio_service_not_presented)
            )
            bindCheckbox(
                findViewById(Id.fragment_user_not_registered_checkbox_3_title),
                findViewById(Id.fragment_user_not_registered_checkbox3_bio_equipment_not_worked)
            )
            bindCheckbox(
                findViewById(Id.fragment_user_not_registered_checkbox_4_title),
                findViewById(Id.fragment_user_not_registered_checkbox4_esia_not_worked)
            )

            // Applies an input mask with a fixed +7 prefix to the phone edit text.
            MaskedTextWatcher.create(
                findViewById<InputLayout>(Id.fragment_user_not_registered_phone_number_input).editText,
                "+7 [000] [000]-[00]-[00]"
            )

            // Name, email and phone are checked only on focus loss; date and time get the combined
            // picker-and-validate behavior below.
            bindFocusValidator(findViewById(Id.fragment_user_not_registered_name_input)) { presenter.validateName(it) }
            bindFocusValidator(findViewById(Id.fragment_user_not_registered_email_input)) { presenter.validateEmail(it) }
            bindFocusValidator(findViewById(Id.fragment_user_not_registered_phone_number_input)) { presenter.validatePhoneNumber(it) }

            // The field only asks the presenter for a picker; the dialog itself is opened by
            // showDatePicker or showTimePickerDialog.
            bindActionField(
                findViewById(Id.fragment_user_not_registered_date_input),
                { presenter.showDatePicker() },
                { presenter.validateDate(it) }
            )
            bindActionField(
                findViewById(Id.fragment_user_not_registered_time_input),
                { presenter.showTimePicker() },
                { presenter.validateTime(it) }
            )

            // Each tap sends a fresh snapshot of the form; validation and sending are left to the
            // presenter.
            findViewById<AppCompatButton>(Id.fragment_user_not_registered_button).setOnClickListener {
                presenter.submitForm(buildModel())
            }

            // The screen arguments are unpacked by getScreenData and passed once for each call of
            // onContentReady.
            presenter.loadInitialData(arguments.getScreenData())
        }
    }

    /**
     * Picked values go only to the presenter. The date and time fields are filled only through
     * showDateText and showTime, not by these listeners.
     */
    private val dateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            presenter.onDateSelected(year, month, dayOfMonth)
        }
    private val timeSetListener =
        TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            presenter.onTimeSelected(hour, minute)
        }

    override fun showTitle(titleResId: Int) = setToolbarTitle(requireContext().getString(titleResId))

    /**
     * Only the references are cleared here; a dialog is dismissed only when a new picker replaces
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        dateDialog = null
        timeDialog = null
    }

    /**
     * This runs on every start, so the main menu and the status bar color are applied again each
     * time the user returns to this screen.
     */
    override fun onStart() {
        super.onStart()
        showMainMenu()
        setStatusBarColor(R.color.colorBackgroundWindow)
    }

    /**
     * Called by the generated binder's providePresenter, so it must stay public. The instance
     * comes from the app component reached through fragmentToBaseApp.
     */
    @ProvidePresenter
    fun createPresenter(): UserNotRegisteredPresenter =
        fragmentToBaseApp().component().presenterComponent().userNotRegisteredPresenter()

}
