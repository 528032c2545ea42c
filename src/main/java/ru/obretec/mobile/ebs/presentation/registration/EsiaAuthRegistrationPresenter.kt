/*
 * Drives the ESIA registration screen: it starts registration by posting a registration event and
 * fetching the SKZI version, and on request it asks the repository for the registration result and
 * routes to the next screen by its value. A verificationRequired flag gates whether
 * startVerificationIfNeeded runs registration again. Observed registration events, results, error
 * retries and setVerificationRequired all change that flag. A loading flag lets
 * checkConnectionError act once until startRegistration resets it. Errors split three ways:
 * internet loss shows a retry dialog, a configured-registration state goes to the base presenter's
 * handler, and anything else goes to the blocked-user error handler.
 */
package ru.obretec.mobile.ebs.presentation.registration

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import ru.obretec.ebs.common.network.InternetConnectionException
import ru.obretec.ebs.core.api.app.exception.ConfiguredRegistrationIllegalStateException
import ru.obretec.ebs.security.skzi.api.CheckScope
import ru.obretec.mobile.ebs.EsiaAuthRegistrationScreen
import ru.obretec.mobile.ebs.PersonalDataScreen
import ru.obretec.mobile.ebs.PinCodeInputScreen
import ru.obretec.mobile.ebs.StartRngBioRegistrationScreen
import ru.obretec.mobile.ebs.extensions.isInternetDisconnectedError
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.core.component.navigation.Router
import app.registration.service.RegistrationRepository
import app.registration.model.RegistrationEvent
import app.registration.model.RegistrationResult
import app.registration.model.RegistrationResult.COMPLETE
import app.registration.model.RegistrationResult.COMPLETE_UNCONFIGURED_RNG_BIO
import app.registration.model.RegistrationResult.NOT_HAS_COMPLETE
import app.registration.model.RegistrationResult.NOT_HAS_EBS
import app.registration.model.RegistrationResult.NOT_HAS_ESIA
import app.registration.model.RegistrationResult.NOT_HAS_ESIA_AND_EBS

@InjectViewState
class EsiaAuthRegistrationPresenter(
        private val router: Router,
        private val interactor: RegistrationRepository,
        private val errorHandler: BlockedUserErrorHandler
) : VerificationPresenter<EsiaAuthRegistrationView>(
) {

    /**
     * Set by the first checkConnectionError call that passes the guard and cleared only by
     * startRegistration; while it is true, later checkConnectionError calls return false at once.
     */
    private var loading = false

    /**
     * Gate for startVerificationIfNeeded; it starts true, so the first call registers. The SKZI
     * version result and non-matching registration events clear it; a registration result, a
     * dialog retry or setVerificationRequired can set it again.
     */
    private var verificationRequired: Boolean = true

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Listens to the repository's event stream from the first attach, so events can change
        // verificationRequired while the presenter lives.
        val subscription: Disposable = interactor
                .observeEvents()
                .subscribe { event -> onRegistrationEvent(event) }
        addSubscription(subscription, "EsiaAuthRegistrationPresenter")
    }

    /**
     * Recomputes the flag on each event, so only code 2 with a mode different from isNotAuthorized
     * sets it; e.g. code 2, mode true, isNotAuthorized false gives true, while code 2 with equal
     * modes or any other code gives false.
     */
    private fun onRegistrationEvent(event: RegistrationEvent) {
        // 2 is the event type that startRegistration posts
        verificationRequired = event.eventCode == 2 && event.isApplicationMode != isNotAuthorized
    }

    fun startVerificationIfNeeded() {
        if (!verificationRequired) return
        startRegistration()
    }

    fun checkConnectionError(
            status: Int,
            error: String?
    ): Boolean {
        // Once loading is set, this returns false without checking, so only the first call after
        // startRegistration can show the no-internet state.
        if (loading) return false
        loading = true
        // When disconnected, it shows the no-internet view plus the retry dialog and reports true;
        // otherwise it hides the loader and reports false.
        val disconnected: Boolean = isInternetDisconnectedError(status, error)
        if (disconnected) {
            viewState.showNoInternet()
            showError(InternetConnectionException())
            return true
        }
        viewState.hideLoading()
        return false
    }

    fun showEsiaError() {
        errorHandler.openErrorPage(router, isNotAuthorized)
    }

    fun showRegistrationError() {
        errorHandler.showServerError(router, isNotAuthorized)
    }

    fun checkInProgress() {
        if (loading) return
    }

    /**
     * Valid means the repository holds a certificate for the login; a null login is checked as its
     * nullToEmpty value.
     */
    fun isLoginValid(login: String?): Boolean {
        return interactor.hasCertificate(login.nullToEmpty())
    }

    fun isLoginAllowed(login: String?): Boolean {
        return interactor.hasKey(login.nullToEmpty())
    }

    fun registerWithEsia(login: String?) {
        val value: String = login.nullToEmpty()
        // The repository hands checksum scopes to changeCheckSum, and the lambda returns
        // checkChecksums' Boolean back to it.
        val observable: Single<RegistrationResult> = interactor.getRegistrationResult(value) { checksums ->
            changeCheckSum(checksums)
        }
        val completed: Single<RegistrationResult> = observable
                .doOnSubscribe {
                    // Runs at subscription, before the request, so stale error info is hidden and
                    // progress is shown on every attempt.
                    viewState.hideErrorInfo()
                    viewState.showRegistrationProgress()
                }
        val subscription: Disposable = completed.subscribe(
                { result ->
                    viewState.hideLoading()
                    // Any result re-arms startVerificationIfNeeded, so a later call restarts
                    // registration.
                    verificationRequired = true
                    // A null result is handled as NOT_HAS_COMPLETE, which opens the personal data
                    // screen.
                    val state: RegistrationResult = result ?: NOT_HAS_COMPLETE
                    when (state) {
                        // In the three NOT_HAS_ESIA/EBS cases an unauthorized user goes to an
                        // error flow and an authorized user goes to PIN input; NOT_HAS_EBS differs
                        // only in calling handleUnauthorized instead of showConnectionError.
                        NOT_HAS_ESIA_AND_EBS -> {
                            when {
                                isNotAuthorized -> errorHandler.showConnectionError(router, true)
                                else -> router.navigateTo(PinCodeInputScreen())
                            }
                            Unit
                        }

                        NOT_HAS_ESIA -> {
                            when {
                                isNotAuthorized -> errorHandler.showConnectionError(router, true)
                                else -> router.navigateTo(PinCodeInputScreen())
                            }
                            Unit
                        }

                        NOT_HAS_EBS -> {
                            when {
                                isNotAuthorized -> errorHandler.handleUnauthorized(router, true)
                                else -> router.navigateTo(PinCodeInputScreen())
                            }
                            Unit
                        }

                        NOT_HAS_COMPLETE -> router.navigateTo(PersonalDataScreen)
                        COMPLETE_UNCONFIGURED_RNG_BIO ->
                            router.navigateTo(StartRngBioRegistrationScreen)

                        // Unauthorized users go to the base presenter's input; authorized users go
                        // to PIN input.
                        COMPLETE -> {
                            if (isNotAuthorized) {
                                router.openInput(input)
                            } else {
                                router.navigateTo(PinCodeInputScreen())
                            }
                        }
                    }
                },
                { error ->
                    viewState.hideLoading()
                    handleError(error)
                }
        )
        addToComposite(subscription)
    }

    /**
     * Unauthorized users reopen a copy of the base presenter's input; others replace this screen
     * with the ESIA registration screen.
     */
    fun openNextScreen(login: String?) {
        if (isNotAuthorized) {
            router.openScreen(input.copy())
        } else {
            router.replaceScreen(EsiaAuthRegistrationScreen)
        }
    }

    fun setVerificationRequired(value: Boolean) {
        verificationRequired = value
    }

    private fun startRegistration() {
        // Resets loading so checkConnectionError can react again during this run, and clears
        // earlier subscriptions before new work starts.
        loading = false
        clearSubscriptions()
        // Posts a code 2 event carrying isNotAuthorized; in onRegistrationEvent, a presenter whose
        // isNotAuthorized equals that mode computes false from it.
        interactor.postEvent(RegistrationEvent(2, isNotAuthorized))
        val observable: Single<String> = interactor.getSkziVersion()
        val completed: Single<String> = observable
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.showRegistrationStarted()
                }
        val subscription: Disposable = completed.subscribe(
                { login ->
                    viewState.hideProgress()
                    // The string shown is the SKZI version result, although the lambda names it
                    // login; receiving it clears the flag, so the next startVerificationIfNeeded
                    // does nothing.
                    viewState.showMessage(login)
                    verificationRequired = false
                },
                { error ->
                    viewState.hideProgress()
                    handleError(error)
                }
        )
        addToComposite(subscription)
    }

    private fun handleError(throwable: Throwable) {
        // Internet loss gets the retry dialog, ConfiguredRegistrationIllegalStateException is left
        // to the base presenter's handleConfiguredRegistration, and any other error goes to
        // processError with the auth state.
        when (throwable) {
            is InternetConnectionException -> showError(throwable)
            is ConfiguredRegistrationIllegalStateException -> handleConfiguredRegistration(router)
            else -> errorHandler.processError(router, throwable, isNotAuthorized)
        }
    }

    /**
     * Callback for getRegistrationResult that hands the checksum decision to the base presenter's
     * checkChecksums with this screen's router, handler and auth state.
     */
    private fun changeCheckSum(checksums: Set<CheckScope>): Boolean {
        return checkChecksums(router, errorHandler, isNotAuthorized, checksums)
    }

    private fun showError(throwable: Throwable) {
        // This second dialog action is passed only for unauthorized users and opens the base
        // presenter's tertiaryRequest.
        val onRetry: () -> Unit = { router.openScreen(tertiaryRequest) }
        val info = errorHandler.getErrorInfo(throwable, true, isNotAuthorized)
        errorHandler.showErrorDialog(
                viewState,
                info,
                {
                    // Setting the flag first makes the retry always re-run startRegistration, even
                    // after a successful SKZI fetch had cleared it.
                    verificationRequired = true
                    startVerificationIfNeeded()
                },
                if (isNotAuthorized) onRetry else null
        )
    }
}
