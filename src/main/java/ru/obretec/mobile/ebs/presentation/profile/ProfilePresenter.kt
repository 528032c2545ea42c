/*
 * Loads the user's profile through the registration repository and sends its progress, result or
 * error to the profile view. Each load passes only if loadingGate.tryRequest accepts it; success
 * calls enable on the gate and failure calls reset. The loaded registration status is kept in
 * serviceSelected and decides which screen the service flow replaces the current one with.
 * Failures go to the error handler with a retry that forces a fresh load.
 */
package ru.obretec.mobile.ebs.presentation.profile

import app.codec.TriggerFlag
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import moxy.InjectViewState
import ru.obretec.mobile.ebs.AllBankServicesScreen
import ru.obretec.mobile.ebs.AppSettingsScreen
import ru.obretec.mobile.ebs.PartnersRegistrationMapScreen
import ru.obretec.mobile.ebs.dto.AllBankServicesDto
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

@InjectViewState
class ProfilePresenter(
        private val router: Router,
        private val registrationInteractor: RegistrationRepository,
        private val errorHandler: ErrorHandler2,
        private val analyticsManager: EventTracker
) : BasePresenter<ProfileView>() {

    /**
     * Checked before every request; the subscription's success path calls enable and its error
     * path calls reset, so the gate's state follows the outcome of the last load.
     */
    private val loadingGate = TriggerFlag()
    // Set from the loaded profile; decides which screen the service flow opens
    private var serviceSelected: Boolean = false

    fun onEditEpguClick() {
        analyticsManager.click("userProfile", "editEpgu")
        router.openEpguEdit()
    }

    /**
     * serviceSelected is false until a load succeeds and is set to false again after a failed one,
     * so before any successful load this always opens the partners map.
     */
    fun openServiceFlow() {
        if (serviceSelected) {
            analyticsManager.click("userProfile", "choseService")
            router.replaceScreen(AllBankServicesScreen(AllBankServicesDto(hasToolbar = false)))
        } else {
            analyticsManager.click("userProfile", "whereMap")
            router.replaceScreen(PartnersRegistrationMapScreen())
        }
    }

    /**
     * isUserAction becomes forceReload, which is passed both to the gate and to getUserInfo.
     */
    fun reloadProfile(isUserAction: Boolean, isPullToRefresh: Boolean) = requestProfile(isUserAction, isPullToRefresh)

    fun goBack() = router.navigateTo(AppSettingsScreen)

    /**
     * Used as the error screen's retry: forced, and not a pull to refresh, so the progress bar
     * shows instead of the refresh indicator.
     */
    private fun forceLoadProfile() = requestProfile(true, false)

    private fun requestProfile(forceReload: Boolean, isPullToRefresh: Boolean) {
        // A refused request returns here without subscribing, so the view's state is left
        // unchanged.
        if (!loadingGate.tryRequest(forceReload)) return
        (registrationInteractor.getUserInfo(forceReload)
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    // A pull to refresh disables the screen's controls and shows the refresh
                    // indicator instead of the progress bar.
                    if (isPullToRefresh) {
                        viewState.setInteractiveViewsEnabled(false)
                        viewState.showRefreshing()
                    } else {
                        viewState.showLoading()
                    }
                }
                .doFinally { viewState.hideLoading() }
                .subscribe({ profileInfo ->
                    serviceSelected = profileInfo.registrationStatus.ebs
                    // Controls are re-enabled only on success, which undoes the disable done for a
                    // pull to refresh.
                    viewState.showProfile(profileInfo)
                    viewState.setInteractiveViewsEnabled(true)
                    loadingGate.enable()
                }, { t ->
                    serviceSelected = false
                    // The retry lambda calls forceLoadProfile, so a retried load is always forced.
                    errorHandler.showErrorInfo(viewState, t) { forceLoadProfile() }
                    loadingGate.reset()
                })
        ).addToContainer()
    }

}
