/*
 * Loads the main preview, fills the list view with it, and turns taps into analytics clicks and
 * navigation. loadPreview gates repeated loads through a TriggerFlag and shows placeholder stories
 * and offers while the request runs. It then swaps in real data or an empty state and starts a
 * follow-up stories subscription. A failure shows a retryable error that calls loadPreview(true)
 * and resets the flag.
 */
package ru.obretec.mobile.ebs.presentation.main

import androidx.core.os.bundleOf
import app.codec.TriggerFlag
import app.person.format.getFullName
import app.ui.events.EventTracker
import moxy.InjectViewState
import timber.log.Timber
import ru.obretec.mobile.ebs.BankServicesScreen
import ru.obretec.mobile.ebs.NotificationsScreen
import ru.obretec.mobile.ebs.ProfileScreen
import ru.obretec.mobile.ebs.StoriesSectionsScreen
import ru.obretec.mobile.ebs.dto.BankServiceDto
import ru.obretec.mobile.ebs.dto.StoriesSectionsDto
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.feature.interactor.main.MainInteractor
import ru.obretec.mobile.ebs.stories.dto.OfferItem
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.stories.dto.StoriesSectionPlaceholder
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

@InjectViewState
class MainPresenter(private val router: Router,
                    private val mainInteractor: MainInteractor,
                    private val analyticsManager: EventTracker,
                    private val errorHandler: ErrorHandler2) : BasePresenter<MainListView>() {
    /**
     * Counts of placeholder stories and offers shown while the preview loads.
     */
    private val storiesCount = 4
    private val offersCount = 2

    /**
     * Marked by request before a load, enable after success and reset after failure; loadPreview
     * checks isEngaged and isPending before starting another load.
     */
    private var loadState = TriggerFlag()

    private fun loadStories() {
        // Stories errors are only logged, so the list keeps whatever it last showed.
        val disposable = mainInteractor.getStories().subscribe({ items -> viewState.showStoriesSections(items) }, { e -> Timber.e(e) })
        addToComposite(disposable)
    }

    fun loadPreview(refresh: Boolean) {
        loadState.disableIf(refresh)
        // While the flag is engaged no new load starts; the stub appears only when no load is
        // pending.
        if (loadState.isEngaged()) {
            if (!loadState.isPending()) {
                viewState.showPreviewStub()
            }
            return
        }
        loadState.request()
        clearSubscriptions()
        val disposable = mainInteractor.getMainData(refresh)
                .doOnSubscribe({
                    analyticsManager.event("opnScr_preview_main")
                    viewState.hideErrorInfo()
                    viewState.showPreviewProgress(true)
                    viewState.showStoriesSections(List(storiesCount) { StoriesSectionPlaceholder() })
                    viewState.showOffers(List(offersCount) { OfferItem.LoadingOffer })
                })
                .doFinally({
                    analyticsManager.event("clsScr_preview_main")
                    viewState.showPreviewProgress(false)
                })
                .subscribe({
                    viewState.setUserName(it.person.getFullName())
                    viewState.showProfile(it.registrationStatus)
                    viewState.setFilterEnabled(it.registrationStatus.ebs)

                    // Stories appear only when there is no error and the list isn't empty, and
                    // later lists then arrive from mainInteractor.getStories(); otherwise the
                    // loading placeholders are cleared.
                    if (it.storiesSectionEntity.error == null && it.storiesSectionEntity.storiesSections.isNotEmpty()) {
                        viewState.showStoriesSections(it.storiesSectionEntity.storiesSections)
                        loadStories()
                    } else {
                        viewState.showStoriesSections(emptyList())
                    }
                    if (it.offersEntity.error == null && it.offersEntity.offers.isNotEmpty()) {
                        // Offers appear in ascending sortField order; an error or an empty list
                        // shows a single EmptyOffer item instead.
                        viewState.showOffers(it.offersEntity.offers.sortedBy { it.sortField })
                    } else {
                        viewState.showOffers(listOf(OfferItem.EmptyOffer))
                    }
                    loadState.enable()
                }, {
                    // Retry calls loadPreview(true), so the next attempt passes refresh to the
                    // interactor.
                    errorHandler.showRetryableError(viewState, it) { loadPreview(true) }
                    loadState.reset()
                })
        addToComposite(disposable)
    }

    fun openProfile() {
        router.navigate(NotificationsScreen)
    }

    fun onOfferClicked(offer: OfferItem.Offer) {
        // Sends the category and service ids with the click so analytics can tie it to the bank
        // service opened next.
        analyticsManager.click("main", "service", bundleOf(
                "service_category_id" to offer.categoryId,
                "service_id" to offer.id
        ))
        router.navigate(
                BankServicesScreen(
                        BankServiceDto(offer.categoryId, offer.categoryName.nullToEmpty(), offer.id)
                )
        )
    }

    fun openStories() {
        router.navigate(ProfileScreen)
    }

    fun onStoriesSectionClicked(storiesSection: StoriesSection) {
        analyticsManager.click("main", "storiesTheme", bundleOf(
                "theme_id" to storiesSection.id
        ))
        router.navigate(StoriesSectionsScreen(StoriesSectionsDto(storiesSection.id, false)))
    }
}
