/*
 * Shows a support contact form with name, email and message inputs, driven by a Moxy presenter
 * that prefills, validates and sends the question. Setup in onContentReady wires text watchers
 * that clear a field's error on edit, focus-loss listeners that ask the presenter to validate that
 * field, and a send button that packs the three texts into AskQuestionValues. The presenter
 * answers through SupportView callbacks: showMessage prefills name and email, showResult pushes
 * validator errors onto each input, and the progress and form methods toggle layout parts. Most of
 * these callbacks check isViewAvailable before touching views.
 */
package ru.obretec.mobile.ebs.ui.support

import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import kotlinx.android.synthetic.main.fragment_support_contact.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.support.model.about.AskQuestionValues
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo as SupportScreenData
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidator
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.setTextWatcher
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.base.getScreenData
import ru.obretec.mobile.ebs.presentation.base.putDto
import ru.obretec.mobile.ebs.presentation.support.ContactSupportPresenter
import ru.obretec.mobile.ebs.presentation.support.SupportView
import ru.obretec.mobile.ebs.text_ui.KeyboardUtils
import ru.obretec.mobile.ebs.base.BaseFragment

class ContactSupportFragment : BaseFragment(), SupportView {

    @InjectPresenter
    lateinit var presenter: ContactSupportPresenter

    override val layoutId = R.layout.fragment_support_contact

    override val screenName: String = "sendMessage"

    override val trackingEnabled = true
    override val fullScreen = true

    override fun onContentReady(savedInstanceState: Bundle?) {
        setupToolbar(vToolbar, getString(R.string.send_message_title_text))
        // The toolbar's navigation button is routed to retry() rather than to a back action.
        vToolbar.setNavigationOnClickListener { retry() }

        bindTextWatchers()

        vSupportContactSendBtn.setOnClickListener { submitForm() }

        bindFocusListeners()
        bindHideKeyboardOnTouch()

        // Screen data comes from the arguments set in newInstance and is null when there are no
        // arguments; it is passed with the session state so the presenter can load the support
        // info.
        presenter.requestSupportInfo(arguments?.getScreenData(), isSessionActive())
    }

    override fun showMessage(userName: String, userEmail: String) {
        if (!isViewAvailable()) return

        vSupportContactNameInput.setText(userName)
        vSupportContactEmailInput.setText(userEmail)
    }

    override fun showResult(validator: AskQuestionValidator) {
        if (isViewAvailable()) {
            showMessageError(validator.getMessageError())
            showEmailError(validator.getEmailError())
            showNameError(validator.getNameError())
        }
    }

    private fun bindFocusListeners() {
        // Each input is a compound view, so the listener goes on its inner EditText found by
        // vInput from the library R, not the app R; validation runs only when focus leaves the
        // field.
        vSupportContactNameInput.findViewById<EditText>(ru.obretec.mobile.ebs.R.id.vInput).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                presenter.validateName(vSupportContactNameInput.text)
            }
        }

        vSupportContactEmailInput.findViewById<EditText>(ru.obretec.mobile.ebs.R.id.vInput).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                presenter.validateEmail(vSupportContactEmailInput.text)
            }
        }

        vSupportContactMessageInput.findViewById<EditText>(ru.obretec.mobile.ebs.R.id.vInput).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                presenter.validateMessage(vSupportContactMessageInput.text)
            }
        }
    }

    override fun onErrorHidden() {
    }

    /**
     * Unlike hideForm, this hides the content without checking isViewAvailable.
     */
    override fun onErrorShown() {
        vContactSupportContent.toGone()
    }

    private fun bindHideKeyboardOnTouch() {
        // Touches that reach the content container itself hide the keyboard, and returning true
        // marks them as consumed.
        vContactSupportContent.setOnTouchListener { v, _ ->
            KeyboardUtils.hideKeyboardFromView(activity, v)
            true
        }
    }

    override fun showProgress() {
        if (isViewAvailable()) {
            vContactSupportProgress.toVisible()
        }
    }

    override fun hideProgress() {
        if (isViewAvailable()) {
            vContactSupportProgress.toGone()
        }
    }

    override fun hideForm() {
        if (isViewAvailable()) {
            vContactSupportContent.toGone()
        }
    }

    /**
     * Leaves the screen in place: it hides the app bar and shows the error view.
     */
    override fun close() {
        vWidgetAppBarLayout.toGone()
        vErrorView.toVisible()
    }

    override fun showForm() {
        if (isViewAvailable()) {
            vContactSupportContent.toVisible()
        }
    }

    private fun submitForm() {
        KeyboardUtils.hideKeyboard(activity)

        // Texts are read as they stand at tap time; checking them is left to the presenter's
        // sendQuestion, and the keyboard is hidden first.
        val email = vSupportContactEmailInput.text
        val name = vSupportContactNameInput.text

        val message = vSupportContactMessageInput.text
        val values = AskQuestionValues(
            name = name,
            email = email,
            message = message
        )
        presenter.sendQuestion(values)
    }

    override fun onStart() {
        super.onStart()
        // ALWAYS_HIDDEN keeps the keyboard from opening when the screen appears, and ADJUST_RESIZE
        // shrinks the window so the form stays above the keyboard; setting this in onStart
        // reapplies it each time the fragment becomes visible.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        showMainMenu()
        setupStatusBar(R.color.colorBackgroundWindow, true, true)
    }

    private fun bindTextWatchers() {
        // Any edit clears that field's error at once; an error comes back only on the next focus
        // loss or submit.
        vSupportContactNameInput.setTextWatcher({ showNameError(null) })
        vSupportContactEmailInput.setTextWatcher({ showEmailError(null) })
        vSupportContactMessageInput.setTextWatcher({ showMessageError(null) })
    }

    private fun showNameError(errorString: String?) {
        vSupportContactNameInput.errorText = errorString
    }

    private fun showEmailError(errorString: String?) {
        vSupportContactEmailInput.errorText = errorString
    }

    private fun showMessageError(errorString: String?) {
        vSupportContactMessageInput.errorText = errorString
    }

    override fun onStop() {
        // The keyboard is hidden before super.onStop so it is not left open once the screen stops.
        activity?.let { KeyboardUtils.hideKeyboard(it) }
        super.onStop()
    }

    @ProvidePresenter
    fun createPresenter(): ContactSupportPresenter {
        // Moxy calls this through @ProvidePresenter to get the presenter from the injector's user
        // component.
        return fragmentToBaseApp().injector.getUserPresentComponent().contactSupportPresenter()
    }

    companion object {

        /**
         * A null screenData is still stored with putDto; getScreenData reads it back in
         * onContentReady.
         */
        fun newInstance(screenData: SupportScreenData?) = ContactSupportFragment()
            .apply {
                arguments = Bundle().apply { putDto(screenData) }
            }
    }

}
