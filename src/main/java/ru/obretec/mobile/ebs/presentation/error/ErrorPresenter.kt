/*
 * Shows an error to the user and turns the chosen error button into navigation, analytics and
 * results returned to the calling app. showError picks the inline and dialog forms from the
 * ErrorInfo flags, and handleButtonAction maps each ErrorButtonAction to router steps, mostly
 * after logging a click under "errorApplication". The shared StageState is reset when the
 * presenter is destroyed, and the checksum and approval paths set it pending or done.
 * subscribeToApproval posts a registration event, refreshes registration and then either runs the
 * blocked-user check or shows the error screen.
 */
package ru.obretec.mobile.ebs.presentation.error

import moxy.InjectViewState
import app.auth.writer.KeyValueWriter
import app.registration.model.RegistrationEvent
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import ru.obretec.ebs.security.skzi.api.StageState
import ru.obretec.mobile.ebs.AboutAskQuestionScreen
import ru.obretec.mobile.ebs.EsiaAuthRegistrationScreen
import ru.obretec.mobile.ebs.MainScreen
import ru.obretec.mobile.ebs.PartnersRegistrationMapScreen
import ru.obretec.mobile.ebs.error.ErrorButtonAction
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo
import ru.obretec.mobile.ebs.core.component.navigation.Router

@InjectViewState
class ErrorPresenter(
    private val router: Router,
    appHandler: KeyValueWriter,
    private val analyticsManager: EventTracker,
    private val registrationInteractor: RegistrationRepository,
    private val errorHandler: BlockedUserErrorHandler,
) : VerificationPresenter<ErrorView>() {

    /**
     * StageState is reset only when it is active, and before the base class tears down, so a stage
     * begun on this screen is not left active after it.
     */
    override fun onDestroy() {
        if (StageState.isActive) StageState.reset()
        super.onDestroy()
    }

    // The verification results handed back to the calling app, under the names used below.
    private fun getPrimaryResultData() = primaryRequest
    private fun getSecondaryResultData() = secondaryRequest
    private fun getTertiaryResultData() = tertiaryRequest
    /** Repeating hands the caller the primary result again, so that it starts the verification anew. */
    private fun getRepeatResultData() = primaryRequest

    /**
     * displayError runs for every ErrorInfo. The two flags then add the inline view and the dialog
     * independently, so both, one or neither may appear.
     */
    fun showError(errorInfo: ErrorInfo) {
        with(viewState) {
            displayError(errorInfo)
            if (errorInfo.showPrimaryButton) {
                showErrorInfoInView(errorInfo)
            }
            if (errorInfo.showSecondaryButton) {
                showErrorInfoDialog(errorInfo)
            }
        }
    }

    fun handleButtonAction(
        buttonAction: ErrorButtonAction,
        errorInfo: ErrorInfo
    ) {
        // Every handled action except the two checksum ones first logs a click. Several share a
        // label, such as "again" for the four repeat actions, so analytics alone cannot tell them
        // apart.
        when (buttonAction) {

            ErrorButtonAction.OPEN_MAIN_SCREEN -> {
                analyticsManager.click("errorApplication", "main")
                router.newRootScreen(MainScreen)
            }

            ErrorButtonAction.OPEN_MAIN_SCREEN_FROM_VERIFICATION -> {
                analyticsManager.click("errorApplication", "main")
                // The path is set on the secondary result before it is handed back, so the caller
                // receives "path.main" with it.
                val data = getSecondaryResultData()
                data.path = "path.main"
                router.returnResult(data)
            }

            ErrorButtonAction.OPEN_MAP_PARTNERS_SCREEN -> {
                analyticsManager.click("errorApplication", "register")
                router.newRootScreen(PartnersRegistrationMapScreen(false))
            }

            ErrorButtonAction.OPEN_DEMO_VERIFICATION_SCREEN -> {
                analyticsManager.click("errorApplication", "demo")
                // Without authorisation the caller gets the primary result back. Otherwise the
                // demo runs in this app, with "path.main" set as its result path first.
                if (isNotAuthorized) {
                    router.returnResult(getPrimaryResultData())
                } else {
                    router.setResultPath("path.main")
                    router.startDemoVerification()
                }
            }

            ErrorButtonAction.OPEN_SYSTEM_SETTINGS_SCREEN -> {
                analyticsManager.click("errorApplication", "settings")
                // The error screen is left right after the settings are opened.
                router.openSystemSettings()
                router.exit()
            }

            ErrorButtonAction.OPEN_ESIA_AUTH_REGISTRATION_SCREEN -> {
                analyticsManager.click("errorApplication", "gos")
                router.replaceScreen(EsiaAuthRegistrationScreen)
            }

            ErrorButtonAction.OPEN_CONTACT_SUPPORT_SCREEN -> {
                analyticsManager.click("errorApplication", "support")
                router.navigateTo(
                    AboutAskQuestionScreen(
                        SupportInfo(
                            errorInfo.errorStackTrace
                        )
                    )
                )
            }

            ErrorButtonAction.UPDATE_APP -> {
                analyticsManager.click("errorApplication", "refresh")
                router.openAppUpdate()
            }

            ErrorButtonAction.CLOSE_APP -> {
                analyticsManager.click("errorApplication", "close")
                router.closeApp()
            }

            ErrorButtonAction.BACK_TO_BANK_APP -> {
                analyticsManager.click("errorApplication", "return")
                router.returnResult(getTertiaryResultData())
            }

            ErrorButtonAction.REPEAT_ACTION -> {
                analyticsManager.click("errorApplication", "again")
                if (isNotAuthorized) {
                    // The repeat result is passed through copy() before it is returned. When
                    // authorised, the app restarts from MainScreen instead.
                    router.returnResult(getRepeatResultData().copy())
                } else {
                    router.newRootScreen(MainScreen)
                }
            }

            ErrorButtonAction.REPEAT_VERIFICATION -> {
                analyticsManager.click("errorApplication", "again")
                router.returnResult(getRepeatResultData().copy())
            }

            ErrorButtonAction.REPEAT_ESIA_EBS_VERIFICATION -> {
                analyticsManager.click("errorApplication", "again")
                if (isNotAuthorized) {
                    // Without authorisation only the error screen is hidden and no navigation
                    // happens. Otherwise MainScreen becomes the new root.
                    viewState.hideErrorScreen()
                } else {
                    router.newRootScreen(MainScreen)
                }
            }

            ErrorButtonAction.REPEAT_SECURITY_ACTION -> {
                analyticsManager.click("errorApplication", "again")
                if (isNotAuthorized) {
                    // Without authorisation the caller gets the tertiary result, as with
                    // BACK_TO_BANK_APP. Authorised users restart at EsiaAuthRegistrationScreen as
                    // the new root.
                    router.returnResult(getTertiaryResultData())
                } else {
                    router.newRootScreen(EsiaAuthRegistrationScreen)
                }
            }

            ErrorButtonAction.OPEN_DEVICE_SETTINGS -> {
                analyticsManager.click("errorApplication", "settings")
                router.openDeviceSettings()
                router.exit()
            }


            ErrorButtonAction.CHANGE_CHECK_SUM_POSITIVE_APPROVE -> {
                // Accepting the checksum change marks the stage pending and leaves the screen.
                // Declining brings the error screen back instead.
                StageState.markPending()
                router.exit()
            }

            ErrorButtonAction.CHANGE_CHECK_SUM_NEGATIVE_APPROVE -> {
                viewState.showErrorScreen()
            }

            else -> {
            }
        }
    }

    /**
     * StageState is marked done before the request and again on both success and failure, so it
     * ends done however the refresh finishes. The event is posted before the refresh starts.
     */
    fun subscribeToApproval() {
        StageState.markDone()

        registrationInteractor.postEvent(RegistrationEvent(1, isNotAuthorized))
        val disposable1 = registrationInteractor.refreshRegistration().subscribe(
            {
                // Authorisation is read again at completion; the value read above is used only for
                // the clear event.
                errorHandler.showBlockedUser(router, isNotAuthorized)
                StageState.markDone()
            },
            {
                StageState.markDone()
                // A failed refresh brings the error screen back.
                viewState.showErrorScreen()
            }
        )
        disposable1.addToContainer()
    }
}
