/*
 * Presents the partner registration-office list: each search goes through the interactor with the
 * optional lastLocation and renders either the list or an empty state. Failed requests show error
 * info whose retry repeats the same call. refreshPartners loads the full list directly if the
 * interactor is not ready. Otherwise it subscribes to the params stream and reloads the full list
 * with the new location on each emission. Choosing an office stores it in the interactor and
 * closes the screen.
 */
package ru.obretec.mobile.ebs.presentation.partners

import android.location.Location
import androidx.core.os.bundleOf
import io.reactivex.disposables.Disposable
import app.ui.events.EventTracker
import moxy.InjectViewState
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerListItem
import timber.log.Timber

@InjectViewState
class RegistrationListPresenter(
        private val router: Router,
        private val partnersInteractor: PartnersSearchInteractor,
        private val errorHandler: ErrorHandler,
        private val analyticsManager: EventTracker
) : BasePresenter<RegistrationListView>() {
    /**
     * Passed to every search; it is set from observed params, and cleared on a params error or by
     * resetLastLocation.
     */
    private var lastLocation: Location? = null

    /**
     * Kept apart from addToContainer and disposed explicitly in searchPartners, refreshPartners
     * and onDestroy.
     */
    private var paramsSubscription: Disposable? = null

    /**
     * Hides progress before choosing the outcome, so both the empty and the filled case leave no
     * spinner.
     */
    private fun renderPartners(partners: List<PartnerListItem>) {
        viewState.hideProgress()

        if (partners.isEmpty()) {
            viewState.showEmptyList()
        } else {
            viewState.showRegistrationList(partners)
        }
    }

    fun openRegistrationOffice(partnerPlace: PartnerPlace) {
        analyticsManager.click("listBank", "openRegOffice", bundleOf("lon_office" to partnerPlace.lon,
            "lat_office" to partnerPlace.lat,
            "name_office" to partnerPlace.name))

        // The selection is stored in the interactor rather than returned, and the screen then
        // closes.
        partnersInteractor.setSelectedPartner(partnerPlace)
        router.exit()
    }

    fun resetLastLocation() {
        lastLocation = null
    }

    fun goBack() {
        router.exit()
    }

    fun searchPartners(query: String) {
        // A blank query such as "  " does nothing: nothing is disposed and no request is made.
        if (query.isNotBlank()) {
            // Stops the params stream so a later emission cannot replace the search results with
            // the full list.
            paramsSubscription?.dispose()
            clearSubscriptions()
            partnersInteractor
                .searchPartners(query, lastLocation)
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.showProgress()
                }
                .subscribe({ renderPartners(it) }, QueryErrorHandler(query))
                .addToContainer()
        }
    }

    /**
     * Captures the query so the error screen's retry repeats the same search.
     */
    private inner class QueryErrorHandler(private val query: String)
        : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            viewState.hideProgress()
            errorHandler.showErrorInfo(viewState, t) { searchPartners(query) }
        }
    }

    fun loadAllPartners(forceReloadAttempt: Boolean = false) {
        clearSubscriptions()
        partnersInteractor
                // query for the full partner list
                .searchPartners("###FULL###", lastLocation)
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.showProgress()
                }
                .subscribe({ renderPartners(it) }, FullListErrorHandler(forceReloadAttempt))
                .addToContainer()
    }

    private inner class FullListErrorHandler(private val forceReloadAttempt: Boolean)
        : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(e: Throwable) {
            viewState.hideProgress()
            // Retry reloads with the same forceReloadAttempt value.
            errorHandler.showErrorInfo(viewState, e) { loadAllPartners(forceReloadAttempt) }
        }
    }

    /**
     * Disposes the params stream and releases the interactor before the base teardown.
     */
    override fun onDestroy() {
        paramsSubscription?.dispose()
        partnersInteractor.release()
        super.onDestroy()
    }

    fun refreshPartners() {
        if (!partnersInteractor.isReady) {
            // Not ready: loads the full list at once with whatever lastLocation currently holds.
            loadAllPartners()
        } else {

            // Replaces any earlier params subscription so only one stream drives reloads.
            paramsSubscription?.dispose()
            paramsSubscription = partnersInteractor.observeParams()
                .doOnSubscribe { viewState.showProgress() }
                .subscribe({
                    // Each emission stores its location and reloads the full list with
                    // forceReloadAttempt true.
                    lastLocation = it.location
                    viewState.hideProgress()
                    loadAllPartners(true)
                }, {
                    Timber.e(it)
                    // On error the location is dropped, so the fallback load sends a null location
                    // with forceReloadAttempt false.
                    lastLocation = null
                    viewState.hideProgress()
                    loadAllPartners()
                })
        }
    }
}
