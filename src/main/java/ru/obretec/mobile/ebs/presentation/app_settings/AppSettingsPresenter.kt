/*
 * Runs the app settings screen: navigation shortcuts plus the biometric lock switch.
 * disableBioIfNotExist syncs the biometry state and shows the switch from hardware and
 * availability checks. toggleLock refuses to enable when nothing is enrolled; otherwise it calls
 * enableBiometry and moves the switch only once that finishes. requestBioToggleOnResume marks a
 * pending enable and opens the system biometric settings, and applyPendingToggle then retries it
 * once.
 */
package ru.obretec.mobile.ebs.presentation.app_settings

import androidx.core.os.bundleOf
import app.ui.events.EventTracker
import app.codec.TriggerFlag
import moxy.InjectViewState
import ru.obretec.mobile.ebs.CertificateScreen
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth

@InjectViewState
class AppSettingsPresenter(
        private val router: Router,
        private val bioAuthInteractor: BiometricAuth,
        private val analyticsManager: EventTracker
) : BasePresenter<AppSettingsView>() {

    // Set when the user leaves to enable biometry, applied on return
    private var pendingLockToggle = false
    private val loadingState: TriggerFlag = TriggerFlag()

    fun disableBioIfNotExist() {
        if (loadingState.isPending()) return
        cancelSubscription(PR_BIO_CHECK)

        val subscription =
                bioAuthInteractor
                        .syncBiometryState()
                        .doOnSubscribe {
                            // The switch stays disabled while syncing; the error handler
                            // re-enables it.
                            viewState.setBioSwitchEnabled(false)
                        }.subscribe({
                            // The switch is visible only when hardware is present and is on only
                            // when biometry is available, so hardware without usable biometry
                            // shows an off switch.
                            viewState.showBioSwitch(
                                    visible = bioAuthInteractor.isHardwareAvailable(),
                                    switchState = bioAuthInteractor.isBiometryAvailable(),
                                    showIndicator = false
                            )

                            loadingState.enable()
                        }, {
                            // The switch keeps its current state.
                            viewState.setBioSwitchEnabled(true)
                        })

        subscription.addSubscribe(PR_BIO_CHECK)
    }

    fun openProfile() {
        router.navigateTo(CertificateScreen)
    }

    fun openPermissions() {
        analyticsManager.click("userProfile", "permissions")
        router.openPermissions()
    }

    fun openChangePassword() {
        router.openChangePassword()
    }

    fun requestBioToggleOnResume() {
        pendingLockToggle = true
        router.openBiometricSettings()
    }

    fun toggleLock(
            willUseBio: Boolean,
            showLimitMessage: Boolean = true
    ) {
        analyticsManager.click("userProfile", "toogleLock", bundleOf("is_toogleLockOn" to willUseBio))
        // Only enabling without enrollment is refused, and switchState = !willUseBio puts the
        // switch back off. Disabling always takes the else branch.
        if (!bioAuthInteractor.isEnrolled() && willUseBio) {
            if (showLimitMessage) viewState.showBioLimitMessage()
            viewState.showBioSwitch(
                    visible = true,
                    switchState = !willUseBio,
                    showIndicator = false
            )

        } else {
            viewState.setBioSwitchEnabled(false)
            // While the request runs, the switch shows its previous position (!willUseBio) with
            // the indicator. For example, turning it on keeps it off until success.
            viewState.showBioSwitch(
                    visible = true,
                    switchState = !willUseBio,
                    showIndicator = true
            )

            val subscription = bioAuthInteractor
                    .enableBiometry(willUseBio)
                    .doFinally {
                        viewState.setBioSwitchEnabled(true)
                    }
                    .subscribe({
                        viewState.showBioSwitch(
                                visible = true,
                                switchState = willUseBio,
                                showIndicator = false
                        )
                    }, {
                        // On failure the switch falls back to its previous position.
                        viewState.showBioSwitch(
                                visible = true,
                                switchState = !willUseBio,
                                showIndicator = false
                        )
                    })

            subscription.addToContainer()
        }
    }

    fun applyPendingToggle() {
        if (pendingLockToggle) {
            // With showLimitMessage = false, a user who comes back still not enrolled sees the
            // switch revert off without a message.
            toggleLock(willUseBio = true, showLimitMessage = false)
            // Cleared after toggling so that later resumes don't repeat the enable.
            pendingLockToggle = false
        }
    }

    companion object {
        private const val PR_BIO_CHECK = "subscribe.profile.disableBioIfNotExist"
    }
}
