/*
 * Drives a PIN keypad screen as a Moxy view. Digit, delete, forgot-PIN and biometric taps are
 * forwarded to PinCodeInputPresenter, which drives the screen back through the PinCodeInputView
 * callbacks: mode text, filled-dot count, loading state and dialogs. When the round PIN view
 * reports a full code, the presenter's onPinSubmit runs. Biometric login uses a BiometricPrompt
 * built the first time the presenter shows the biometric button. Every dialog goes through one
 * showDialog helper.
 */
package ru.obretec.mobile.ebs.ui.pin

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import kotlinx.android.synthetic.main.fragment_pin_code_input.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.gone
import ru.obretec.mobile.ebs.extensions.invisible
import ru.obretec.mobile.ebs.extensions.visible
import ru.obretec.mobile.ebs.dto.PinCodeInputDto
import ru.obretec.mobile.ebs.presentation.base.getScreenData
import ru.obretec.mobile.ebs.presentation.pin.PinCodeInputPresenter
import ru.obretec.mobile.ebs.presentation.pin.PinCodeInputView
import ru.obretec.mobile.ebs.presentation.pin.PinMode
import ru.obretec.mobile.ebs.ui.widget.PinCodeRoundView

class PinCodeInputFragment : BaseFragment(), PinCodeInputView {

    override val layoutId = R.layout.fragment_pin_code_input
    override val screenName = "pinScreen"
    override val backNavigationEnabled = true

    @InjectPresenter
    lateinit var presenter: PinCodeInputPresenter

    /**
     * Assigned only inside setBiometricButtonVisible(true). The biometric button's click handler
     * reads it, so the presenter must show the button through that method before it can be tapped.
     */
    private lateinit var biometricPrompt: BiometricPrompt

    /**
     * Returns the injected field rather than building a presenter, so injection in onCreate has to
     * run before this is called.
     */
    @ProvidePresenter
    fun createPresenter(): PinCodeInputPresenter {
        return presenter
    }

    /**
     * The progress view is hidden in both cases. With showContent false, the content stays as
     * showLoading left it (invisible). The biometric button is not restored here; only
     * setBiometricButtonVisible brings it back.
     */
    override fun setLoading(showContent: Boolean, mode: PinMode) {
        vProgress.gone()
        if (showContent) {
            fragment_pin_code_input_content_group.visible()
            setMode(mode)
        }
    }

    /**
     * The forgot-PIN link is shown only when checking an existing PIN. It is made invisible rather
     * than gone, so the layout keeps its space. Any other PinMode value leaves the description and
     * the link as they are.
     */
    override fun setMode(mode: PinMode) {
        when (mode) {
            PinMode.GENERATE_PIN -> {
                vDescription.setText(R.string.pin_code_input_description_enter_primary_pin)
                vForgotPin.invisible()
            }
            PinMode.CHECK_PIN -> {
                vDescription.setText(R.string.pin_code_input_description_enter_pin)
                vForgotPin.visible()
            }
            PinMode.CONFIRM_PIN -> {
                vDescription.setText(R.string.pin_code_input_description_repeat_primary_pin)
                vForgotPin.invisible()
            }
            else -> {}
        }
    }

    /**
     * Marks the dots as wrong, then runs animationEndAction only once the description's delayed
     * shake has finished.
     */
    override fun askConfirmation(animationEndAction: () -> Unit) {
        vPinCodeInput.showWrongState()
        playShakeAnimation(animationEndAction)
    }

    override fun setPinDigits(digits: Int) {
        vPinCodeInput.setFilledCount(digits)
    }

    override fun showErrorMessage(errorMessage: String?) {
        showDialog(
            buttonRes = R.string.pin_code_input_bio_common_error_dialog_button,
            message = errorMessage
        )
    }

    /**
     * Hides everything except the progress indicator. setLoading(true, mode) reverses this for the
     * content group and the forgot-PIN link.
     */
    override fun showLoading() {
        vProgress.visible()
        vForgotPin.invisible()
        fragment_pin_code_input_auth_by_bio.invisible()
        fragment_pin_code_input_content_group.invisible()
    }

    override fun showAuthByBioLockedDialog() {
        showDialog(
            messageRes = R.string.pin_code_input_bio_try_auth_by_bio_later_dialog_message,
            buttonRes = R.string.pin_code_input_bio_try_auth_by_bio_later_dialog_button
        )
    }

    /**
     * A hidden button is GONE, not INVISIBLE. The prompt is created once and reused on later
     * calls. It uses the main executor, so the callbacks below can update the UI and call the
     * presenter on the main thread.
     */
    override fun setBiometricButtonVisible(visible: Boolean) {
        fragment_pin_code_input_auth_by_bio.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible && !::biometricPrompt.isInitialized) {
            biometricPrompt = BiometricPrompt(
                this,
                ContextCompat.getMainExecutor(requireContext()),
                authCallback
            )
        }
    }

    override fun onContentReady(bundle: Bundle?) {
        setupToolbar(vToolbar, "")
        // Passes the notification data from the screen arguments, or null when there are no
        // arguments or no DTO.
        presenter.onCredentialReady(arguments.getScreenData<PinCodeInputDto>()?.notificationData)
    }

    /**
     * A non-matching biometric only logs, and the system prompt stays open. Errors, including a
     * user cancel, go to the presenter with their code and text. On success the cipher of the
     * prompt's CryptoObject is passed on, or null when authentication ran without a crypto object.
     */
    private val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            presenter.onBiometricError(errorCode, errString)
            timber.log.Timber.d("Bio authentication error, code: $errorCode, description: $errString")
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            timber.log.Timber.d("Bio authentication failed")
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            timber.log.Timber.d("Bio authentication succeeded")
            presenter.onCryptoAuthenticated(result.cryptoObject?.cipher)
        }
    }

    /**
     * PromptInfo.Builder.build() requires a non-empty negative button text unless
     * device-credential fallback is allowed, which is not set here.
     */
    private fun createPromptInfo(): BiometricPrompt.PromptInfo {
        val promptBuilder = BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(getString(R.string.pin_code_input_bio_title))
            setNegativeButtonText(getString(R.string.pin_code_input_bio_cancel))
        }
        return promptBuilder.build()
    }

    /**
     * Resets the presenter and navigates back.
     */
    override fun refresh() {
        presenter.resetAndNavigateBack()
    }

    /**
     * Runs on every start, so the presenter's onResume is called each time the screen becomes
     * visible again.
     */
    override fun onStart() {
        super.onStart()
        setupSystemBars(R.color.colorBackgroundWindow)
        showMainMenu()

        presenter.onResume()
    }

    /**
     * Injection comes before super.onCreate so that the lateinit presenter is set before anything
     * in the base class can ask createPresenter for it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentToBaseApp().injector.getRegistrationComponent().injectPinCodeInput(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each key sends its digit value to the presenter, which owns the entered code and reports
        // the filled count back through setPinDigits.
        btnPin0.setOnClickListener { presenter.updatePinInput(0) }
        btnPin1.setOnClickListener { presenter.updatePinInput(1) }
        btnPin2.setOnClickListener { presenter.updatePinInput(2) }
        btnPin3.setOnClickListener { presenter.updatePinInput(3) }
        btnPin4.setOnClickListener { presenter.updatePinInput(4) }
        btnPin5.setOnClickListener { presenter.updatePinInput(5) }
        btnPin6.setOnClickListener { presenter.updatePinInput(6) }
        btnPin7.setOnClickListener { presenter.updatePinInput(7) }
        btnPin8.setOnClickListener { presenter.updatePinInput(8) }
        btnPin9.setOnClickListener { presenter.updatePinInput(9) }
        // The delete key calls refreshPinHint; the presenter decides what gets removed.
        btnDelete.setOnClickListener { presenter.refreshPinHint() }

        // Fires when the round view has all its dots filled; the presenter then validates or
        // stores the PIN.
        vPinCodeInput.listener = object : PinCodeRoundView.Listener {
            override fun onCodeComplete() {
                presenter.onPinSubmit()
            }
        }
        // Resetting the PIN needs an explicit confirm; cancelling does nothing.
        vForgotPin.setOnClickListener {
            showDialog(
                titleRes = R.string.pin_code_input_confirm_title,
                messageRes = R.string.pin_code_input_reset_pin_message,
                buttonRes = R.string.pin_code_input_confirm_btn_confirm,
                onPositive = { presenter.onForgotPin() },
                negativeRes = R.string.pin_code_input_confirm_btn_cancel
            )
        }
        fragment_pin_code_input_auth_by_bio.setOnClickListener {
            // A fresh PromptInfo is built on every tap, and the presenter decides how to start
            // authentication with it.
            presenter.onBiometricAuthenticate(biometricPrompt, createPromptInfo())
        }
    }

    /**
     * The text comes from an HTML string resource rendered in legacy mode. It is passed as
     * message, so it wins over any messageRes. Both the cancel button and a back or outside cancel
     * continue with routeAfterAuth.
     */
    override fun showBiometricUnavailable() {
        showDialog(
            buttonRes = R.string.pin_code_input_bio_settings_btn,
            onPositive = { presenter.enableBiometricFlow() },

            negativeRes = R.string.pin_code_input_confirm_btn_cancel,
            onNegative = { presenter.routeAfterAuth() },
            onCancel = { presenter.routeAfterAuth() },

            message = HtmlCompat.fromHtml(
                getString(R.string.pin_code_input_bio_settings_description),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
        )
    }

    /**
     * Confirming tries biometric setup. Declining, or cancelling the dialog, continues with
     * routeAfterAuth, the same as skipping it.
     */
    override fun showBiometricSetupSuccess() {
        showDialog(
            titleRes = R.string.pin_code_input_bio_info_title,
            messageRes = R.string.pin_code_input_bio_info_message,
            buttonRes = R.string.pin_code_input_confirm_btn_confirm,
            onPositive = { presenter.attemptBiometricSetup() },

            negativeRes = R.string.pin_code_input_confirm_btn_cancel,
            onNegative = { presenter.routeAfterAuth() },
            onCancel = { presenter.routeAfterAuth() }
        )
    }

    override fun showBiometricDisabled() {
        showDialog(
            titleRes = R.string.pin_code_input_bio_err_title,
            messageRes = R.string.pin_code_input_bio_err_message,
            buttonRes = R.string.pin_code_input_warning_confirm
        )
    }

    override fun showBiometricPrompt() {
        vPinCodeInput.showCorrectState()
    }

    override fun showPinRetryWarning() {
        showDialog(
            titleRes = R.string.pin_code_input_warning_title,
            messageRes = R.string.pin_code_input_warning_message,
            buttonRes = R.string.pin_code_input_warning_confirm
        )
    }

    /**
     * Confirm starts the forgot-PIN flow. Only a back or outside cancel clears the dots; the
     * negative button only closes the dialog.
     */
    override fun showPinBlocked() {
        showDialog(
            titleRes = R.string.pin_code_input_block_title,
            messageRes = R.string.pin_code_input_block_message,
            buttonRes = R.string.pin_code_input_block_confirm,
            onPositive = { presenter.onForgotPin() },

            negativeRes = R.string.pin_code_input_confirm_btn_cancel,
            onCancel = { vPinCodeInput.setFilledCount(0) }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds every dialog on this screen. onDismiss runs after any close, including button clicks.
     * onCancel runs only for back or an outside touch. For example, showErrorMessage with a null
     * or empty message and no messageRes gives a dialog with just the button.
     */
    private fun showDialog(
        @StringRes titleRes: Int? = null,
        @StringRes messageRes: Int? = null,

        @StringRes buttonRes: Int,

        onPositive: () -> Unit = {},
        @StringRes negativeRes: Int? = null,
        onNegative: () -> Unit = {},
        onDismiss: () -> Unit = {},
        onCancel: () -> Unit = {},

        message: CharSequence? = null
    ) {
        // A negative button is added only when negativeRes is given, so dialogs without it have a
        // single button.
        val builder = AlertDialog.Builder(requireContext(), R.style.PinAlertDialog).run {
            titleRes?.let { setTitle(it) }
            // a non-empty text message takes precedence over the message resource
            if (!message.isNullOrEmpty()) setMessage(message)
            else messageRes?.let { setMessage(it) }
            setPositiveButton(buttonRes) { _, _ -> onPositive() }
            setOnDismissListener { onDismiss() }
            negativeRes?.let { setNegativeButton(it) { _, _ -> onNegative() } }
            setOnCancelListener { onCancel() }
        }
        val dialog = builder.create().apply {
            // keep the button captions as written instead of the theme's text transformation
            setOnShowListener {
                // Only on API 23 (M) and later. Below that, both buttons keep the theme's
                // transformation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
                        transformationMethod = null
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getButton(AlertDialog.BUTTON_POSITIVE)?.apply {
                        transformationMethod = null
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * The same shake resource is loaded twice because each call gives its own Animation, and only
     * the second gets an offset. The listener sits on the description's animation, which starts 40
     * ms later. So with equal durations, animationEndAction fires about 40 ms after the dots stop
     * shaking.
     */
    private fun playShakeAnimation(animationEndAction: () -> Unit) {
        val pinAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_pin_shake)
        val descriptionAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_pin_shake)
        descriptionAnimation.startOffset = 40
        descriptionAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationEnd(animation: Animation?) { animationEndAction() }
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationStart(animation: Animation?) {}
        })
        vPinCodeInput.startAnimation(pinAnimation)
        vDescription.startAnimation(descriptionAnimation)
    }
}
