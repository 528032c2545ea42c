package ru.obretec.mobile.ebs.core.component.navigation

import app.registration.service.RegistrationRepository
import com.google.android.gms.maps.model.LatLng
import io.reactivex.disposables.Disposable
import timber.log.Timber
import verification.base.model.VerificationBase
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput
import ru.obretec.mobile.ebs.BuildConfig
import ru.obretec.mobile.ebs.ErrorScreen
import ru.obretec.mobile.ebs.MainScreen
import ru.obretec.mobile.ebs.PersonalDataAgreementScreen
import ru.obretec.mobile.ebs.PinCodeInputScreen
import ru.obretec.mobile.ebs.SplashScreen
import ru.obretec.mobile.ebs.dto.PinCodeInputDto
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp
import ru.terrakok.cicerone.Screen

/**
 * Роутер приложения: команды Cicerone и переходы, общие для экранов приложения.
 */
open class Router : ru.terrakok.cicerone.Router() {

    /** True once a screen chain has been opened and until [reset] is called. */
    var isInNavigation: Boolean = false
        private set

    /** Forgets the chain opened so far; the next open starts a new one. */
    fun reset() {
        isInNavigation = false
    }

    /**
     * Makes [screen] the new root. A [pinCodeInput] puts the PIN screen on top of it; [withSplash] puts the
     * splash (with its app version check) on top of all.
     */
    fun open(screen: Screen, withSplash: Boolean = false, pinCodeInput: PinCodeInputDto? = null) {
        isInNavigation = true
        newRootScreen(screen)
        if (pinCodeInput != null) {
            navigateTo(PinCodeInputScreen(pinCodeInput))
        }
        if (withSplash) {
            navigateTo(SplashScreen(true))
        }
    }

    /** Clears the chain and opens [screens], the first as the root. */
    fun openChain(vararg screens: Screen) {
        isInNavigation = true
        newRootChain(*screens)
    }

    /** Opens the main screen as the root. */
    fun openDefault() {
        open(MainScreen)
    }

    /** Opens [screen] on top, or as the new root when [newRoot]. */
    fun navigate(screen: Screen, newRoot: Boolean = false) {
        if (newRoot) {
            open(screen)
        } else {
            navigateTo(screen)
        }
    }

    /** Shows the error screen for [errorInfo] the way [action] says. */
    fun navigate(errorInfo: ErrorInfo, action: NavigationAction) {
        val screen = ErrorScreen(errorInfo)
        when (action) {
            NavigationAction.NEW_ROOT -> open(screen)
            NavigationAction.NAVIGATE_TO -> navigateTo(screen)
            NavigationAction.REPLACE_SCREEN -> replaceScreen(screen)
        }
    }

    /** Shows the error screen for [errorInfo] as the root (or as [action] says). */
    fun setRoot(errorInfo: ErrorInfo, action: NavigationAction) {
        navigate(errorInfo, action)
    }

    fun openScreen(screen: Screen) {
        navigateTo(screen)
    }

    fun openPersonalDataAgreement() {
        navigateTo(PersonalDataAgreementScreen)
    }

    fun back() {
        exit()
    }

    fun navigateBack() {
        exit()
    }

    fun backToRoot() {
        backTo(null)
    }

    /** Leaves the PIN screen if it is on top. */
    fun exitFlow() {
        executeCommands(ExitPinCode())
    }

    fun closeApp() {
        executeCommands(CloseActivity())
    }

    /** Opens the store page of the app [packageName]. */
    fun openAppInMarket(packageName: String) {
        executeCommands(OpenLink("market://details?id=$packageName"))
    }

    /** Builds a route to [to] in [routeApp]; with no [from] the route app starts from where the user is. */
    fun buildRoute(from: LatLng?, to: LatLng, routeApp: RouteApp?) {
        executeCommands(OpenRoute(from, to, routeApp))
    }

    /** Starts the verification of [input] (the verification Activity) and closes this one. */
    fun openVerification(input: VerificationInput) {
        executeCommands(OpenVerification(input))
    }

    /** Follows [repository]'s registration events: each one ends the chain opened so far (see [reset]). */
    fun subscribeTo(repository: RegistrationRepository): Disposable =
        repository.observeEvents().subscribe({ reset() }, { Timber.e(it) })

    /** Takes the splash screen (shown over the stack, see AppNavigator) away. */
    fun closeSplash() {
        executeCommands(PopToScreen(SplashScreen()))
    }

    /** Path of the section [closeHelp] lands in, set by [openPath]. */
    private var pendingPath: String? = null

    /** Shows [message] to the user. */
    fun showMessage(message: String) {
        executeCommands(ShowMessage(message))
    }

    /** Opens the help for a demo run of [output]'s verification; the run ends in the help section. */
    fun openHelp(output: verification.base.model.VerificationOutput) {
        output.path = PATH_HELP_MAIN
        navigateTo(ru.obretec.mobile.ebs.HelpScreen)
    }

    /** Sets the app section (a deeplink path: help, main, partners map) that [closeHelp] opens. */
    fun openPath(path: String?) {
        pendingPath = path
    }

    /** Leaves the help flow for the section set by [openPath] (the default screen when none or unknown). */
    fun closeHelp() {
        val path = pendingPath
        pendingPath = null
        when (path) {
            PATH_HELP_MAIN -> open(ru.obretec.mobile.ebs.HelpScreen)
            "path.main" -> open(MainScreen)
            "path.partners.map" -> openChain(ru.obretec.mobile.ebs.HelpScreen, ru.obretec.mobile.ebs.PartnersRegistrationMapScreen(true))
            else -> openDefault()
        }
    }

    private companion object {
        const val PATH_HELP_MAIN = "path.help.main"
    }

    /** The help's "demo" topic: the demo verification. */
    fun openDemo() = startDemoVerification()

    /** This app's page in the system settings, where its permissions are granted. */
    fun openPermissions() = openDeviceSettings()

    /** The system's biometric enrolment (before Android P: the security settings). */
    fun openBiometricSetup() {
        executeCommands(OpenSystemScreen(when {
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R -> android.provider.Settings.ACTION_BIOMETRIC_ENROLL
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P -> android.provider.Settings.ACTION_FINGERPRINT_ENROLL
            else -> android.provider.Settings.ACTION_SECURITY_SETTINGS
        }))
    }

    /** The system's security settings, where biometrics are managed. */
    fun openBiometricSettings() {
        executeCommands(OpenSystemScreen(android.provider.Settings.ACTION_SECURITY_SETTINGS))
    }

    /** The random number generator check (app settings' "rng bio" row). */
    fun openChangePassword() = navigateTo(ru.obretec.mobile.ebs.RandomNumberCheckScreen)

    /** The user's profile on the public services portal, where personal data is edited. */
    fun openEpguEdit() {
        executeCommands(OpenLinkByKey("links_epgu_profile"))
    }

    fun toErrorScreen(screen: ErrorScreen) = navigateTo(screen)

    /** Opens a partner's service: [primaryLink] (the partner's app), else [secondaryLink] (its site). */
    fun openPartnerService(primaryLink: String, secondaryLink: String) {
        executeCommands(OpenPartnerService(primaryLink, secondaryLink))
    }

    /** Hands [output] back to the calling app and closes (see FinishWithResult). */
    fun returnResult(output: VerificationOutput) {
        executeCommands(FinishWithResult(output))
    }

    /** The app section ([path]) a demo verification started by [startDemoVerification] ends in (see [openPath]). */
    fun setResultPath(path: String) {
        openPath(path)
    }

    /** Starts a demo verification: the verification Activity with a demo request. */
    fun startDemoVerification() {
        executeCommands(OpenVerification(VerificationInput(verificationBase = VerificationBase.VER_DEMO_V1)))
    }

    /** Opens the system settings. */
    fun openSystemSettings() {
        executeCommands(OpenSystemScreen(android.provider.Settings.ACTION_SETTINGS))
    }

    /** Opens this app's page in the system settings (its permissions). */
    fun openDeviceSettings() {
        executeCommands(OpenSystemScreen(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, BuildConfig.APPLICATION_ID))
    }

    /** Opens this app's store page, where it can be updated. */
    fun openAppUpdate() {
        openAppInMarket(BuildConfig.APPLICATION_ID)
    }
    /** Hands [output] back to the calling app (the verification flow's result). */
    fun sendOutput(output: VerificationOutput) = returnResult(output)

    /** Retrying a request hands its [output] back as [sendOutput] does. */
    fun openScreen(output: VerificationOutput) = sendOutput(output)

    /** Cancelling the error dialog hands [output] back as [sendOutput] does. */
    fun closeDialog(output: VerificationOutput) = sendOutput(output)

    /** Starts the verification of [input], as [openVerification] does. */
    fun openInput(input: VerificationInput) = openVerification(input)

    fun openScreen(input: VerificationInput) = openVerification(input)

    /** [openVerification] closes the current screen, so it replaces it. */
    fun replaceScreen(input: VerificationInput) = openVerification(input)

    fun openEsiaRegistration(screen: Screen) = navigateTo(screen)
}
