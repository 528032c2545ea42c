/*
 * Moxy presenter that picks the screen the main activity shows and reacts to registration and
 * session streams. onFirstViewAttach subscribes to registration events, registration status, a
 * partner-office refresh and session events. Those callbacks set the pinCodeRequired and
 * registrationDone flags, toggle the bottom menu and restart navigation at the PIN screen.
 * routeByAppState reads these flags, loads the auth state and routes by SessionState, while
 * setAuthorized supplies the flag used both for the PIN check and for the root
 * openRootIfPinRequired builds.
 */
package ru.obretec.mobile.ebs.presentation.main

import android.content.Intent
import app.auth.state.SessionState as AppInteractor
import app.model.info.SessionState
import app.registration.service.RegistrationRepository
import app.registration.model.RegistrationEvent
import app.push.presenter.PushFilter
import app.push.mapper.PushMessageIntents
import app.push.util.hasContent
import common.lib.core.verification.data.intent.deeplink.VerificationIntents
import common.lib.core.verification.data.model.VerificationInput
import moxy.InjectViewState
import ru.obretec.mobile.ebs.AllBankServicesScreen
import ru.obretec.mobile.ebs.AuthScreen
import ru.obretec.mobile.ebs.EsiaAuthRegistrationScreen
import ru.obretec.mobile.ebs.HelpScreen
import ru.obretec.mobile.ebs.MainScreen
import ru.obretec.mobile.ebs.PartnersRegistrationMapScreen
import ru.obretec.mobile.ebs.PinCodeInputScreen
import ru.obretec.mobile.ebs.SplashScreen
import ru.obretec.mobile.ebs.dto.AllBankServicesDto
import ru.obretec.mobile.ebs.dto.PinCodeInputDto
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.core.component.navigation.NavigationAction
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.session.SessionManager
import ru.obretec.mobile.ebs.presentation.base.BasePresenter

@InjectViewState
class MainActivityPresenter(
        private val appInteractor: AppInteractor,
        private val registrationInteractor: RegistrationRepository,
        private val partnersInteractor: PartnersSearchInteractor,
        private val router: Router,
        pushHandler: PushFilter,
        private val sessionRepository: SessionManager) : BasePresenter<MainView>() {

    /**
     * Set by updatePinRequirement from registration events; while true, routeByAppState skips
     * normal routing and only resets the root.
     */
    private var pinCodeRequired: Boolean = false
    /**
     * Changed only through setAuthorized; compared with each registration event's application mode
     * and passed to openRoot as the logged-in flag.
     */
    private var authorized: Boolean = false
    /**
     * Becomes true on the first emitted registration status and is never set back to false here,
     * which lets requestRegistrationData and onScreenResumed skip the user-info request.
     */
    private var registrationDone: Boolean = false

    /**
     * Success and error both show the PIN input, so the user-info call only holds the screen until
     * the request ends; cancelling by key first keeps at most one such request running.
     */
    fun requestRegistrationData() {
        if (registrationDone) {
            viewState.showPinCodeInput()
        } else {
            cancelSubscription(KEY_REGISTRATION_USER_DATA)
            val s = registrationInteractor.getUserInfo().subscribe({
                viewState.showPinCodeInput()
            }) {
                viewState.showPinCodeInput()
            }
            addSubscription(s, KEY_REGISTRATION_USER_DATA)
        }
    }

    /**
     * With authorized true the root is built for a logged-in user, otherwise for a logged-out one;
     * nothing happens while pinCodeRequired is false.
     */
    fun openRootIfPinRequired() {
        if (pinCodeRequired) {
            openRoot(authorized)
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val i = registrationInteractor.observeEvents().subscribe({ this.updatePinRequirement(it) })
        addSubscription(i, "subscribe.registration_event")
        // The empty error handler swallows failures, so a failed office refresh never reaches the
        // view.
        val i1 = partnersInteractor.refreshOfficesIfChanged().subscribe({ }) { }
        addSubscription(i1, "subscribe.main.checkPartnerOfficeListUpdate")
        addSubscription(router.subscribeTo(registrationInteractor), "subscribe.router.register_to_registration_interactor")
        val i2 = registrationInteractor.observeRegistrationStatus().subscribe({ e ->
            registrationDone = true
            viewState.setBottomMenuVisible(e.ebs)
        }) { }
        addSubscription(i2, "subscribe.main.bottom_menu")
        // Any session event restarts at the PIN screen over a splash; if navigation is already
        // under way the router is reset first and MainScreen is placed beneath the PIN screen.
        val i3 = sessionRepository.events.subscribe({
            if (router.isInNavigation) {
                router.reset()
                router.openChain(MainScreen, PinCodeInputScreen(), SplashScreen(false))
            } else {
                router.newChain(PinCodeInputScreen(), SplashScreen(false))
            }
        }) { }
        addSubscription(i3, "subscribe.pin_code_input")
    }

    /**
     * A user-info request still running on resume is cancelled unless the registration status has
     * already arrived.
     */
    fun onScreenResumed() {
        viewState.hideProgress()
        if (!registrationDone) {
            cancelSubscription(KEY_REGISTRATION_USER_DATA)
        }
    }

    /**
     * A pending PIN requirement short-circuits all routing. Example: state CONFIGURED, ready false
     * and a deeplink with path path.main opens MainScreen; a failed auth-state load falls back to
     * openRoot(registered).
     */
    fun routeByAppState(registered: Boolean, ready: Boolean, intent: Intent?,
                        verificationInput: VerificationInput) {
        clearSubscriptions()
        if (pinCodeRequired) {
            openRootIfPinRequired()
            return
        }
        // The session is refreshed only for an unregistered app whose session is already active or
        // which reports ready.
        if ((sessionRepository.isActive || ready) && !registered) {
            sessionRepository.refreshSession()
        }
        val i = appInteractor.loadAuthState().subscribe({ session ->
            when (session) {
                SessionState.CONFIGURED -> handleVerificationRoute(registered, ready, intent, verificationInput)
                SessionState.BLOCKED -> openRoot(registered)
                SessionState.UNCONFIGURED_RNGBIO -> routeUnconfiguredScreen(registered, ready)
                SessionState.LOGOUT, SessionState.NONE -> routeNoneOrLogoutScreen(registered, ready)
                else -> openRoot(registered)
            }
        }) { openRoot(registered) }
        addToComposite(i)
    }

    private fun openRoot(loggedIn: Boolean) {
        router.setRoot(ErrorInfo.ScreenFactory.forRoot(loggedIn), NavigationAction.NEW_ROOT)
    }

    /**
     * Ready and registered opens verification directly; ready but unregistered goes to PIN input
     * carrying push data when the intent holds any, else to MainScreen. Since ready is true in
     * that branch, the PinCodeInputDto is always passed.
     */
    private fun handleVerificationRoute(registered: Boolean, ready: Boolean, intent: Intent?, verificationInput: VerificationInput) {
        if (ready) {
            if (registered) {
                router.openVerification(verificationInput)
            } else {
                val pushData = intent?.let { PushMessageIntents.fromIntent(it) }
                if (hasContent(pushData)) {
                    router.newChain(PinCodeInputScreen(PinCodeInputDto(pushData)), SplashScreen(true))
                } else {
                    router.open(MainScreen, true,
                            if (sessionRepository.isActive || ready) PinCodeInputDto() else null)
                }
            }
        } else {
            // When not ready, an intent with push content stops routing here; otherwise the
            // deeplink path chooses the screen and an unmatched path goes to openDefault.
            val data = intent?.let { PushMessageIntents.fromIntent(it) }
            if (hasContent(data)) {
                return
            }
            val parse = VerificationIntents.parse(intent)
            if (parse.path == "path.help.main") {
                router.open(HelpScreen)
            } else if (parse.path == "path.main") {
                router.open(MainScreen)
            } else if (parse.path == "path.partners.map") {
                router.openChain(HelpScreen, PartnersRegistrationMapScreen(true))
            } else {
                router.openDefault()
            }
        }
    }

    /**
     * Nothing opens when ready is false; registered leads to EsiaAuthRegistrationScreen, otherwise
     * to AuthScreen.
     */
    private fun routeNoneOrLogoutScreen(registered: Boolean, ready: Boolean) {
        if (ready) {
            if (registered)
                router.open(EsiaAuthRegistrationScreen, false)
            else
                router.open(AuthScreen, true)
        }
    }

    /**
     * Gives the same screen as routeNoneOrLogoutScreen for each combination of flags.
     */
    private fun routeUnconfiguredScreen(registered: Boolean, ready: Boolean) {
        if (ready) {
            if (registered)
                router.open(EsiaAuthRegistrationScreen, false)
            else
                router.open(AuthScreen, true)
        }
    }

    /**
     * Example: event code 1 with isApplicationMode true while authorized is false sets the flag;
     * any other code clears it, so each event overwrites the previous value.
     */
    private fun updatePinRequirement(event: RegistrationEvent) {
        pinCodeRequired = event.eventCode == 1 &&
                event.isApplicationMode != authorized
    }

    fun setAuthorized(value: Boolean) {
        authorized = value
    }

    fun openOnboarding() {
        router.open(AllBankServicesScreen(AllBankServicesDto(false)))
    }

    fun openPartnersList() {
        router.open(PartnersRegistrationMapScreen())
    }

    fun openHelp() {
        router.open(HelpScreen)
    }

    fun openMainScreen() {
        router.open(MainScreen)
    }

    companion object {

        /**
         * Shared key that lets requestRegistrationData and onScreenResumed cancel the same
         * user-info request.
         */
        private val KEY_REGISTRATION_USER_DATA = "subscribe.registration_user_data"
    }
}
