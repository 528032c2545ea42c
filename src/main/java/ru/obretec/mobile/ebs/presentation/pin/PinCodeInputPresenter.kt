/*
 * Drives a PIN screen through three modes: creating a PIN, repeating it to confirm, and checking
 * an existing one, with an optional biometric path. onCredentialReady picks the starting mode and
 * stores any push content. Digit updates go through updatePinInput and refreshPinHint, and
 * onPinSubmit acts on the finished entry according to currentMode. A successful check ends in
 * forwardPendingResult, and a confirmed new PIN ends in routeAfterAuth, which asks
 * pinAuthInteractor for the registration state and opens the matching screen. Biometric errors
 * feed a one-minute local lockout that is checked before each new prompt, and every Rx
 * subscription is passed to addToContainer.
 */
package ru.obretec.mobile.ebs.presentation.pin

import androidx.biometric.BiometricPrompt
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import moxy.InjectViewState
import ru.obretec.mobile.ebs.EsiaAuthRegistrationScreen
import ru.obretec.mobile.ebs.MainScreen
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth
import ru.obretec.mobile.ebs.core.auth.pin.PioInteractor
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import app.ui.events.EventTracker
import app.auth.state.SessionState
import app.registration.model.RegistrationResult
import app.push.presenter.PushFilter
import app.push.model.PushContent

@InjectViewState
class PinCodeInputPresenter(
    private val router: Router,
    private val pinAuthInteractor: PioInteractor,
    private val bioAuthInteractor: BiometricAuth,
    private val errorHandler: BlockedUserErrorHandler,
    private val pushHandler: PushFilter,
    private val appInteractor: SessionState,
    private val analyticsManager: EventTracker
) : VerificationPresenter<PinCodeInputView>() {

    /**
     * Set by onCredentialReady. When it is null, forwardPendingResult exits the flow instead of
     * handing content to pushHandler.
     */
    private var pendingResult: PushContent? = null
    /**
     * While set, refreshPinHint and updatePinInput do nothing. Successful routing paths never clear it, so
     * input stays ignored after them.
     */
    private var isProcessing = false
    /**
     * Set only by enableBiometricFlow. It makes onResume retry attemptBiometricSetup, and it makes
     * a device with no enrolled biometrics route onward instead of showing the unavailable
     * message.
     */
    private var biometricRequested = false
    private var isLockedOut = false
    /**
     * Recorded only when isLockedOut goes from false to true, so repeated lockout errors do not
     * push the one-minute window further out.
     */
    private var lockoutStartTime: Long = 0
    private var currentMode: PinMode = PinMode.GENERATE_PIN

    // --- Logic Helpers ---

    private fun isLockoutExpired(): Boolean {
        // Example: a lockout recorded at 1000 ms counts as expired from 61000 ms onward.
        return System.currentTimeMillis() - lockoutStartTime >= 60000
    }

    private fun forwardPendingResult() {
        if (pendingResult == null) {
            router.exitFlow()
        } else {
            pushHandler.accepts(pendingResult!!)
        }
    }

    private fun updateLockoutState(errorCode: Int) {
        val wasLockedOut = isLockedOut
        // Any other error code clears isLockedOut. For example, a cancel after a lockout lets the
        // next prompt run even if the minute has not passed.
        val isLockout = errorCode == BiometricPrompt.ERROR_LOCKOUT ||
                errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT
        isLockedOut = isLockout
        if (!wasLockedOut && isLockout) {
            lockoutStartTime = System.currentTimeMillis()
        }
    }

    private fun clearLockout() {
        isLockedOut = false
        lockoutStartTime = 0L
    }
    /**
     * Runs [action] on the main thread after a short delay.
     */
    private fun scheduleDelayedAction(action: () -> Unit) {
        // The 200 ms delay lets the last digit or prompt state show before the mode change or
        // routing runs. The result is delivered on the main thread because it touches viewState.
        val disposable = Observable.timer(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                action.invoke()
            }
        disposable.addToContainer()
    }

    // --- Lifecycle and Main Logic ---

    fun onResume() {
        if (biometricRequested) {
            attemptBiometricSetup()
        }
    }

    /**
     * The returned object is what onBiometricAuthenticate passes to the prompt. A null result
     * makes that method do nothing. onAvailable shows the button only when biometry is both
     * configured and enrolled, and turns the feature off when it is configured but not enrolled.
     */
    fun createBiometricCallback(): BiometricPrompt.CryptoObject? {
        return bioAuthInteractor.createCryptoObject(
            onAvailable = {
                val exists = bioAuthInteractor.isBiometryConfigured()
                val ready = bioAuthInteractor.isEnrolled()
                if (exists && !ready) disableBiometric()
                viewState.setBiometricButtonVisible(exists && ready)
            },
            onDisabled = { disableBiometric() }
        )
    }

    fun onBiometricError(errorCode: Int, errString: CharSequence) {
        // The flags are updated before dispatching, so a lockout is already recorded when the
        // dialog appears.
        updateLockoutState(errorCode)
        when (errorCode) {
            BiometricPrompt.ERROR_LOCKOUT,
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> onBiometricLockout()

            BiometricPrompt.ERROR_NO_BIOMETRICS -> disableBiometric()
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> Unit
            else -> showError(errString.toString())
        }
    }


    fun showError(
        errorMessage: String
    ) {
        viewState.showErrorMessage(errorMessage)
    }

    fun onBiometricLockout() {
        viewState.showAuthByBioLockedDialog()
    }

    /**
     * Once in CONFIRM_PIN, the mode is kept. Otherwise an expired session selects CHECK_PIN and
     * anything else selects GENERATE_PIN. Only CHECK_PIN prepares the biometric crypto object, and
     * its return value is ignored here.
     */
    fun onCredentialReady(credential: PushContent?) {
        pendingResult = credential
        currentMode = if (currentMode != PinMode.CONFIRM_PIN) {
            if (appInteractor.isExpired) PinMode.CHECK_PIN else PinMode.GENERATE_PIN
        } else {
            currentMode
        }
        viewState.setMode(currentMode)
        if (currentMode == PinMode.CHECK_PIN) createBiometricCallback()
    }

    fun routeAfterAuth() {
        // Blocks digit input while the registration check runs. Only the error branch clears it
        // again.
        isProcessing = true
        viewState.showLoading()
        val disposable = pinAuthInteractor.checkRegistration()
            .subscribe({
                viewState.setLoading(false, currentMode)
                when (it) {
                    RegistrationResult.NOT_HAS_ESIA -> router.openScreen(MainScreen)
                    RegistrationResult.NOT_HAS_EBS -> errorHandler.handleUnauthorized(router, false)
                    RegistrationResult.COMPLETE -> router.openScreen(MainScreen)
                    RegistrationResult.NOT_HAS_ESIA_AND_EBS -> errorHandler.handleUnauthorized(router, false)
                    // No route is taken for these two.
                    RegistrationResult.COMPLETE_UNCONFIGURED_RNG_BIO, RegistrationResult.NOT_HAS_COMPLETE -> Unit
                }

            }, {
                viewState.setLoading(false, currentMode)
                isProcessing = false
                // Clearing isProcessing first lets the user type again after returning from the
                // error screen.
                errorHandler.openBaseErrorScreen(router, it, false)
            })
        disposable.addToContainer()

    }

    fun disableBiometric() {
        viewState.showBiometricDisabled()
        viewState.setBiometricButtonVisible(false)
        (
            bioAuthInteractor.setBioEnabled(false).subscribe()
        ).addToContainer()
    }

    fun refreshPinHint() {
        if (isProcessing) return

        // Passes true in GENERATE_PIN mode so the interactor can report the digit count for a PIN
        // being created.
        if (pinAuthInteractor.isPinSet()) {
            viewState.setPinDigits(
                pinAuthInteractor.getPinDigits(
                    currentMode == PinMode.GENERATE_PIN
                )
            )
        }
    }

    fun updatePinInput(length: Int) {
        if (isProcessing) return
        if (pinAuthInteractor.isPinSet()) {
            viewState.setPinDigits(
                pinAuthInteractor.getPinDigitsAt(
                    length,
                    currentMode == PinMode.GENERATE_PIN
                )
            )
        } else {
            // Shown when no PIN is stored, in place of updating the digit count.
            viewState.showPinBlocked()
        }
    }

    fun onPinSubmit() {
        // Input stays blocked until a branch clears the flag: the delayed switch, a dialog
        // callback, or never on successful paths.
        isProcessing = true
        when (currentMode) {
            PinMode.GENERATE_PIN -> {
                scheduleDelayedAction {
                    currentMode = PinMode.CONFIRM_PIN
                    viewState.setMode(currentMode)
                    viewState.setPinDigits(0)
                    isProcessing = false
                }
            }

            PinMode.CONFIRM_PIN -> {
                // Read at submit time, so a change during the 200 ms delay is not seen.
                val isBiometricAuthEnabled = bioAuthInteractor.isBiometryEnabled()
                if (pinAuthInteractor.isPinMatching()) {
                    viewState.showBiometricPrompt()
                    scheduleDelayedAction {
                        if (isBiometricAuthEnabled) viewState.showBiometricSetupSuccess()
                        else routeAfterAuth()
                    }
                } else {
                    // A mismatch restarts creation only after the user dismisses the dialog.
                    viewState.askConfirmation {
                        resetToGenerate()
                        isProcessing = false
                    }
                }
            }

            PinMode.CHECK_PIN -> {
                if (pinAuthInteractor.isPinCorrect()) {
                    viewState.showBiometricPrompt()
                    forwardPendingResult()
                } else {
                    viewState.askConfirmation {
                        isProcessing = false
                        viewState.setPinDigits(0)
                        pinAuthInteractor.resetPin()
                    }
                    // The count is decremented on every wrong entry. For example, going from 2 to
                    // 1 shows the warning, and reaching 0 blocks entry and stores a deadline of
                    // now plus ten minutes in epoch milliseconds.
                    pinAuthInteractor.setAttempts(pinAuthInteractor.getAttempts() - 1)
                    when (pinAuthInteractor.getAttempts()) {
                        0 -> {
                            viewState.showPinBlocked()
                            pinAuthInteractor.setLockoutDeadline(
                                TimeUnit.MINUTES.toMillis(10) + System.currentTimeMillis()
                            )
                        }

                        1 -> viewState.showPinRetryWarning()
                    }
                }
            }
        }
    }

    fun resetAndNavigateBack() {
        // Clears the partly entered PIN before leaving, so it is not kept for the previous screen.
        pinAuthInteractor.resetPin()
        router.navigateBack()
    }

    fun enableBiometricFlow() {
        biometricRequested = true
        router.openBiometricSetup()
    }

    fun onForgotPin() {
        analyticsManager.click("pinScreen", "forgot")
        // The stored PIN is cleared before opening registration, so returning here requires
        // creating a new one.
        pinAuthInteractor.clearPin()
        router.openScreen(EsiaAuthRegistrationScreen)
    }

    fun attemptBiometricSetup() {
        // With enrolled biometrics, the flag is saved first and routing happens only after that
        // succeeds.
        if (bioAuthInteractor.isEnrolled()) {
            viewState.showLoading()
            (
                bioAuthInteractor.setBioEnabled(true).subscribe(
                    { routeAfterAuth() },
                    {
                        viewState.setLoading(false, currentMode)
                        errorHandler.openBaseErrorScreen(router, it, false)
                    }
                )
            ).addToContainer()
        } else {
            if (!biometricRequested) viewState.showBiometricUnavailable()
            else routeAfterAuth()
        }
    }

    override fun onDestroy() {
        // The entered PIN is reset before the base class finishes teardown.
        pinAuthInteractor.resetPin()
        super.onDestroy()
    }

    fun onBiometricAuthenticate(
        biometricPrompt: BiometricPrompt,
        biometricPromptInfo: BiometricPrompt.PromptInfo
    ) {
        analyticsManager.click("pinScreen", "enterWithFinger")
        if (pinAuthInteractor.isPinSet()) {
            val callback = createBiometricCallback()

            if (callback != null) {
                // The prompt runs when there is no lockout or at least a minute has passed since
                // it began. Otherwise only the locked dialog is shown.
                if (!isLockedOut || isLockoutExpired()) {
                    biometricPrompt.authenticate(biometricPromptInfo, callback)
                } else {
                    onBiometricLockout()
                }
            }
        } else {
            viewState.showPinBlocked()
        }
    }

    fun onCryptoAuthenticated(cipher: Cipher?) {
        // A successful authentication ends any local lockout before decrypting. A null decrypt
        // result leaves the screen as it is.
        clearLockout()
        val decrypted = bioAuthInteractor.decryptPin(cipher)
        if (decrypted != null) {
            pinAuthInteractor.markAuthorized()
            forwardPendingResult()
        }
    }

    private fun resetToGenerate() {
        // The view is switched before the field, and the digits are cleared, so the indicator
        // starts empty in creation mode.
        viewState.setMode(PinMode.GENERATE_PIN)
        pinAuthInteractor.resetPin()
        viewState.setPinDigits(0)
        currentMode = PinMode.GENERATE_PIN
    }
}
