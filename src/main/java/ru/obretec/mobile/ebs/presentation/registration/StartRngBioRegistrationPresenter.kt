/*
 * Drives the RNG bio registration step: it stores and tests bio parameters through an
 * IndexOperations provider, runs the bio registration through the repository, then requests the
 * registration result and moves on. The shared SessionState object gates which step runs next.
 * registerRngBio clears the repository cache first, then either shows the ready state or starts
 * the bio run. startDelayedCheck looks again after two seconds. retryRegistration replays a stored
 * failure or, if SessionState allows, fetches the result. Errors split into an internet retry
 * dialog, the base presenter's configured-registration handler, and the handler's base error
 * screen.
 */
package ru.obretec.mobile.ebs.presentation.registration

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import moxy.InjectViewState
import ru.obretec.ebs.common.network.InternetConnectionException
import ru.obretec.ebs.core.api.app.exception.ConfiguredRegistrationIllegalStateException
import ru.obretec.ebs.security.skzi.api.CheckScope
import ru.obretec.ebs.security.skzi.api.IndexOperations
import ru.obretec.ebs.security.skzi.api.SessionState
import ru.obretec.mobile.ebs.EsiaAuthRegistrationScreen
import ru.obretec.mobile.ebs.PinCodeInputScreen
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.core.component.navigation.Router
import app.rx.Schedulers
import app.rx.applySchedulers
import sdk.ebs.mobile.common.rx.util.withDefaults
import app.ui.events.EventTracker
import app.registration.service.RegistrationRepository
import app.registration.model.RegistrationResult
import java.util.concurrent.TimeUnit

@InjectViewState
class StartRngBioRegistrationPresenter(
        private val router: Router,
        private val registrationInteractor: RegistrationRepository,
        private val rngBioProvider: IndexOperations,
        private val errorHandler: BlockedUserErrorHandler,
        private val schedulers: Schedulers,
        analyticsManager: EventTracker
) : VerificationPresenter<StartRngBioRegistrationView>(
) {

    /**
     * Set only by startBioRegistration's error consumer; while it is non-null, retryRegistration
     * handles this error again instead of requesting a result.
     */
    private var lastError: Throwable? = null

    fun onResume() {
    }

    fun setBioParams(
            mask: Int,
            pin: Int
    ) {
        rngBioProvider.store(mask, pin)
    }

    /**
     * Tests the index with the provider; when it is present, this also calls
     * SessionState.tryAuthorize, ignoring its result, before returning true.
     */
    fun isRngBioSetUp(index: Int): Boolean {
        val present: Boolean = rngBioProvider.test(index)
        if (present) SessionState.tryAuthorize()
        return present
    }

    fun getRngBioValue(
            op: Int,
            pid: Int
    ): Int {
        return rngBioProvider.merge(op, pid)
    }

    fun registerRngBio() {
        // Cancels earlier work, then clears the repository cache; only after that completes is
        // SessionState.tryPending asked whether to show the ready state or start a new bio run.
        clearSubscriptions()
        val subscription = registrationInteractor
                .clearCache()
                .subscribe(
                        {
                            if (SessionState.tryPending()) showBioReady()
                            else startBioRegistration()
                        },
                        { throwable -> handleError(throwable) }
                )
        addToComposite(subscription)
    }

    fun openSuccessScreen() {
        router.openEsiaRegistration(EsiaAuthRegistrationScreen)
    }

    fun startDelayedCheck() {
        // Fires once after 2000 ms on the configured schedulers; it shows the ready state only if
        // SessionState is active by then, and the empty handler drops timer errors.
        val timer = Observable.timer(
                2000L,
                TimeUnit.MILLISECONDS
        )
        val scheduled = timer.withDefaults().applySchedulers(schedulers)
        val subscription = scheduled
                .subscribe(
                        {
                            if (SessionState.isActive) {
                                showBioReady()
                            }
                        },
                        { }
                )
        addToComposite(subscription)
    }

    fun retryRegistration() {
        // A stored bio-run failure takes priority: it is handled again and no result is requested.
        val throwable: Throwable? = lastError
        if (throwable != null) {
            clearSubscriptions()
            handleError(throwable)
            return
        }
        // Proceeds only when SessionState.tryResume returns true; otherwise the call does nothing.
        if (!SessionState.tryResume()) return
        clearSubscriptions()
        val observable: Single<RegistrationResult> = registrationInteractor.getRegistrationResultWhen { checksums ->
            changeCheckSum(checksums)
        }
        val completed: Single<RegistrationResult> = observable
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.showBioProgress()
                }
        val subscription: Disposable = completed.subscribe(
                { result ->
                    SessionState.close()
                    viewState.hideBioProgress()
                    if (isNotAuthorized) {
                        router.openInput(input)
                    } else {
                        router.navigateTo(PinCodeInputScreen())
                    }
                },
                { error ->
                    viewState.hideBioProgress()
                    handleError(error)
                }
        )
        addToComposite(subscription)
    }

    private fun handleError(throwable: Throwable) {
        // Internet loss shows the retry dialog, the configured-registration state goes to the base
        // presenter, and everything else opens the handler's base error screen.
        when (throwable) {
            is InternetConnectionException -> showInternetError(throwable)
            is ConfiguredRegistrationIllegalStateException -> handleConfiguredRegistration(router)
            else -> errorHandler.openBaseErrorScreen(router, throwable, isNotAuthorized)
        }
    }

    private fun showInternetError(throwable: Throwable) {
        // The retry action reruns retryRegistration; the extra tertiaryRequest action is offered
        // only to unauthorized users.
        val onRetry: () -> Unit = { router.openScreen(tertiaryRequest) }
        val info = errorHandler.getErrorInfo(throwable, true, isNotAuthorized)
        errorHandler.showErrorDialog(
                viewState,
                info,
                { retryRegistration() },
                if (isNotAuthorized) onRetry else null
        )
    }

    private fun showBioReady() {
        // Marks the session completed before sending both one-shot view commands.
        SessionState.markCompleted()
        viewState.showBioMessage()
        viewState.showBioStart()
    }

    private fun startBioRegistration() {
        // Marks the session active, which startDelayedCheck checks for; the action given to
        // runWithSkzi marks it completed and shows the start, and a failure is only kept in
        // lastError for retryRegistration.
        SessionState.markActive()
        clearSubscriptions()
        val action: () -> Unit = { SessionState.markCompleted(); viewState.showBioStart() }
        val consumer = Consumer<Throwable> { throwable: Throwable -> lastError = throwable }
        val subscription = registrationInteractor
                .runWithSkzi(action)
                .doOnSubscribe { viewState.showBioMessage() }
                .subscribe(EmptyAction, consumer)
        addToComposite(subscription)
    }

    private fun changeCheckSum(checksums: Set<CheckScope>): Boolean {
        return checkChecksums(router, errorHandler, isNotAuthorized, checksums)
    }
}
