/*
 * Drives a map screen for choosing a registration office. It loads partner offices into the view,
 * follows the device location, shows office details and routes, and navigates to the office list,
 * a not-registered screen or an error screen. Rx streams from the partner search interactor and
 * the registration repository push their results into the view state. Each subscription is tied
 * either to the composite or to a named key. The presenter keeps the last location fix, a
 * first-load flag and list visibility, and consumes a pending selected partner from the interactor
 * only once.
 */
package ru.obretec.mobile.ebs.presentation.partners

import androidx.core.os.bundleOf
import com.google.android.gms.maps.model.LatLng
import moxy.InjectViewState
import ru.obretec.mobile.ebs.PartnersRegistrationListScreen
import ru.obretec.mobile.ebs.UserNotRegisteredScreen
import ru.obretec.mobile.ebs.dto.UserNotRegisteredDto
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.core.component.navigation.NavigationAction
import ru.obretec.mobile.ebs.core.component.navigation.Router
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import timber.log.Timber

@InjectViewState
class RegistrationMapPresenter(
   private val router: Router,
   private val partnersInteractor: PartnersSearchInteractor,
   private val registrationInteractor: RegistrationRepository,
   private val errorHandler: ErrorHandler,
   private val analyticsManager: EventTracker
) : BasePresenter<RegistrationMapView>() {

   /**
    * Last accepted location fix. It stays null until a fix with non-negative accuracy arrives, and
    * it is the route start in showRouteToPartner.
    */
   private var currentLocation: LatLng? = null
   /**
    * False until the first handleInitialLoad call; resetInitialLoad sets it back to false.
    */
   private var initialized: Boolean = false
   /**
    * Starts true, so setListVisible(true) changes nothing until visibility has first been set to
    * false.
    */
   private var listVisible: Boolean = true

   fun loadPartners() {

      // The toolbar is shown and back is disabled while loading; doFinally restores both on
      // success, error or disposal.
      partnersInteractor.getPartnerOffices()
         .doOnSubscribe {
            viewState.setToolbarVisible(true)
            viewState.setBackButtonEnabled(false)
         }
         .doFinally {
            viewState.setToolbarVisible(false)
            viewState.setBackButtonEnabled(true)
         }
         .subscribe({
            viewState.showPoints(it)
            viewState.hideLoading()
            viewState.clearPointSelection()
         }, { Timber.e(it) })
         .addToComposite()
   }

   fun loadCurrentLocation() {
      // Reset here so that the first fix of the new stream triggers the zoom branch below.
      currentLocation = null

      // Cancels any earlier location stream under this key before a new one is added under it.
      cancelSubscription("GET_CURRENT_LOCATION_SUBSCRIPTION_KEY")

      if (partnersInteractor.isReady) {
         partnersInteractor.observeParams()
            .subscribe({
               val location = it.location
               if (location != null) {
                  // A fix with negative accuracy only hides the indicator, and a fix without a
                  // location does nothing.
                  if (it.accuracy >= 0) {
                     val newCurrentLocation =
                        LatLng(location.latitude, location.longitude)

                     // A pending partner wins over zooming. On the first fix with a pending
                     // selection, the map selects that partner instead of zooming, and later fixes
                     // only move the map.
                     when {
                        partnersInteractor.getSelectedPartner() != null -> showPendingPartner()
                        currentLocation == null -> viewState.moveAndZoomMapToLatLng(newCurrentLocation)
                     }

                     // Runs for every accepted fix. currentLocation is assigned only after the
                     // when block, because otherwise its null check would never hold.
                     viewState.moveToLatLng(newCurrentLocation)
                     currentLocation = newCurrentLocation
                  } else {
                     viewState.hideLoadingIndicator()
                  }
               }
            }, {
               viewState.hideLoadingIndicator()
            })
            .addSubscription("GET_CURRENT_LOCATION_SUBSCRIPTION_KEY")
      } else {
         viewState.hideLoadingIndicator()
      }

   }

   fun checkRegistrationStatus() {
      registrationInteractor.getRegistrationStatus()
            .subscribe({ status->
               viewState.setLoading(status.ebs)
            }, { viewState.setLoading(false) })
            .addToComposite()
   }

   override fun onDestroy() {
      partnersInteractor.release()
      super.onDestroy()
   }

   fun handleInitialLoad() {
      // The first call zooms to the user. Later calls, until resetInitialLoad, show the pending
      // partner instead.
      if (!initialized) {
         viewState.zoomToUserLocation()
         initialized = true
      } else {
         showPendingPartner()
      }
   }

   fun resetInitialLoad() {
      initialized = false
   }

   fun showPartnersOnMap(partnerPlaces: List<PartnerPlace>) {
      viewState.showRouteList(partnerPlaces)
   }

   fun openNextScreen(showExistData: Boolean) {
      with(viewState) {
         // The point info is closed before navigating to the office list.
         closePointInfo(true)
         router.navigateTo(PartnersRegistrationListScreen(showExistData))
      }
   }

   fun showMapLoading() {
      viewState.resetMap()
   }

   fun showMapContent() {
      viewState.hidePointInfo()
   }

   fun showOfficeOnMap(partnerPlace: PartnerPlace) {
      analyticsManager.event("opnScr_officeOnMap_map", bundleOf(
         "lon_office" to partnerPlace.lon,
         "lat_office" to partnerPlace.lat,
         "name_office" to partnerPlace.name
      ))

      viewState.showPointInfo(partnerPlace)
   }

   fun setListVisible(newListVisible: Boolean) {
      // Zoom and search are toggled only on an actual change, and they follow the list visibility.
      if (listVisible != newListVisible) {
         viewState.setZoomEnabled(newListVisible)
         viewState.setSearchEnabled(newListVisible)
         listVisible = newListVisible
      }
   }

   fun showRouteToPartner(selectedPartnerPlace: PartnerPlace) {
      analyticsManager.event("opnScr_roadToOffice_map", bundleOf(
         "lon_office" to selectedPartnerPlace.lon,
         "lat_office" to selectedPartnerPlace.lat,
         "name_office" to selectedPartnerPlace.name
      ))
      // currentLocation is passed as is, so it is still null if no fix has been accepted yet.
      viewState.fitBounds(currentLocation, selectedPartnerPlace.position)
   }

   fun onBadRegOfficeSelected(point: PartnerPlace) {
      analyticsManager.event("opnScr_BadRegOffice_map", bundleOf(
         "lon_office" to point.lon,
         "lat_office" to point.lat,
         "name_office" to point.name
      ))
      // nullToEmpty is applied to the name and address before building the screen argument.
      router.navigateTo(UserNotRegisteredScreen(UserNotRegisteredDto(
         nullToEmpty(point.name), nullToEmpty(point.address))))
   }

   fun showNavigationError() {
      errorHandler.openErrorScreen(router, errorInfo = ErrorInfo.geoPermissionDenied(), navigation = NavigationAction.NAVIGATE_TO)
   }

   private fun showPendingPartner() {
      partnersInteractor.getSelectedPartner()?.let {
         viewState.selectPoint(it)
         // Clearing the selection after it is shown means it is consumed once.
         partnersInteractor.setSelectedPartner(null)
      }
   }

   override fun destroyView(view: RegistrationMapView?) {
      // Both subscription sets are dropped when the view detaches, so location updates stop with
      // the view; the interactor is released only in onDestroy.
      clearSubscriptions()
      cancelAllSubscriptions()
      super.destroyView(view)
   }
}
