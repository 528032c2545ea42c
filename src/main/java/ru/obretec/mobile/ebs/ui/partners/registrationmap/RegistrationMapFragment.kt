/*
 * Shows partner places on a Google map, with a bottom panel that holds either a list of places at
 * one address or the details of one place. The presenter drives the view through the
 * RegistrationMapView callbacks, and the fragment passes them to a PartnerMapManager built in
 * zoomToUserLocation and to the inner PointInfoController, which swaps child fragments in
 * vMapPointInfoBottomView. Each panel change runs a delayed transition; when it ends, the map's
 * bottom padding is set to the panel height and the camera is recentred. A boolean argument
 * chooses between a standalone screen with its own toolbar and a tab-bar screen, which changes
 * navigation, insets and the status bar. Location permission is requested from showLoading, and
 * the result goes back to the presenter.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.animation.ScaleAnimation
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import kotlinx.android.synthetic.main.fragment_map_base.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import permission.manager.Permission
import permission.manager.deniedAny
import permission.manager.grantedAll
import permission.manager.locationPermissions
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.extensions.addSystemTopPadding
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.extensions.toVisibleOrGone
import ru.obretec.mobile.ebs.extensions.toVisibleOrInvisible
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.presentation.partners.RegistrationMapPresenter
import ru.obretec.mobile.ebs.presentation.partners.RegistrationMapView
import ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo.MapPointInfoFragment
import ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo.PointInfoListFragment
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.BuildRouteDialogFragment
import ru.obretec.mobile.ebs.utils.LocationChecker
import timber.log.Timber

class RegistrationMapFragment : BaseFragment(), RegistrationMapView {

    @InjectPresenter
    lateinit var presenter: RegistrationMapPresenter

    override val layoutId = R.layout.fragment_map_base
    override val trackingEnabled = true
    override val screenName = "map"

    /**
     * Stays null until zoomToUserLocation runs and is cleared again in onDestroy. Every use goes
     * through ?., so presenter callbacks that arrive without a manager do nothing.
     */
    private var mapController: PartnerMapManager? = null
    /**
     * An inner class, so it reaches this fragment's childFragmentManager and views. Each fragment
     * instance starts with a new controller that holds no panel fragment.
     */
    private var pointInfoController = PointInfoController()
    /**
     * Read from the arguments on every access. Missing arguments or a missing key give false,
     * which is tab-bar mode.
     */
    private val hasToolbar: Boolean
        get() = arguments?.getBoolean(HAS_TOOLBAR_KEY) ?: false

    /**
     * Set only in tab-bar mode, through the inset callback in applyInsets. It is read once, when
     * the map becomes ready.
     */
    private var mapContainerOffset = 0

    /**
     * With a toolbar, its navigation icon calls retry() and the main menu is shown. Without one,
     * the main toolbar is hidden and tab index 2 is selected. The presenter calls run only after
     * the click listeners are in place.
     */
    override fun onContentReady(state: Bundle?) {
        if (hasToolbar) {
            vToolbar.toVisible()
            vToolbar.setNavigationOnClickListener { retry() }
            showMainMenu()
        } else {
            vToolbar.toGone()
            hideMainToolbar()
            selectTab(2)
        }

        vPartnerPlacesFab.setOnClickListener {
            // Passes true in tab-bar mode and false on the standalone screen.
            presenter.openNextScreen(!hasToolbar)
        }
        pointInfoController.pinLayout()
        presenter.checkRegistrationStatus()
        presenter.handleInitialLoad()
    }

    /**
     * Only switches the toolbar title between two string resources; no progress view is changed
     * here.
     */
    override fun setLoading(enabled: Boolean) {
        if (enabled) {
            vToolbar.setToolbarTitle(getString(R.string.partners_registration_list_has_bio_toolbar_title))
        } else {
            vToolbar.setToolbarTitle(getString(R.string.partners_registration_list_has_no_bio_toolbar_title))
        }
    }

    /**
     * Runs the same location-permission flow as the current-location button.
     */
    override fun reload() {
        showLoading()
    }

    override fun showPoints(places: Collection<PartnerPlace>) {
        mapController?.showPlaces(places)
    }

    /**
     * An empty list is ignored. For a non-empty list, the camera moves at once to the first place,
     * and the panel moves it again after its transition.
     */
    override fun showRouteList(partnerPlaces: List<PartnerPlace>) {
        if (partnerPlaces.isEmpty()) return

        pointInfoController.showPlaces(partnerPlaces)
        mapController?.moveCamera(partnerPlaces[0].lat, partnerPlaces[0].lon)
    }

    override fun showPointInfo(partnerPlace: PartnerPlace) {
        pointInfoController.showPlace(partnerPlace)

        mapController?.moveCamera(partnerPlace.lat, partnerPlace.lon)
    }

    override fun hidePointInfo() {
        if(isViewAvailable()) mapController?.zoomOut()
    }

    override fun selectPoint(partnerPlace: PartnerPlace) {
        if (isViewAvailable()){
            // The map manager moves to the place and passes its callback value on to
            // presenter.showOfficeOnMap.
            mapController?.moveToPlace(partnerPlace) { presenter.showOfficeOnMap(it) }
        }
    }

    /**
     * The start point may be null and is passed to the dialog as is. showDialogOnce comes from
     * BaseFragment.
     */
    override fun fitBounds(left: LatLng?, toLatLng: LatLng) {
        showDialogOnce(
            BuildRouteDialogFragment.newInstance(left, toLatLng)
        )
    }

    override fun closePointInfo(canResetCameraBounds: Boolean) {
        // The clusters are refreshed before the panel is removed.
        mapController?.refreshClusters()
        pointInfoController.dismiss(canResetCameraBounds)
    }

    /**
     * Sets the three FAB click listeners: the current-location FAB runs the permission flow, and
     * the zoom FABs call showMapLoading and showMapContent.
     */
    override fun clearPointSelection() {
        vCurrentLocationFab.setOnClickListener { showLoading() }
        vZoomInFab.setOnClickListener { presenter.showMapLoading() }
        vZoomOutFab.setOnClickListener { presenter.showMapContent() }
    }

    override fun resetMap() {
        if(isViewAvailable()) {
            mapController?.zoomIn()
        }
    }

    /**
     * The pivot is the centre of the zoom-in FAB at its current size; a 56×56 px FAB gives a pivot
     * of (28, 28). The same animation object, pivot included, is started on both zoom FABs. They
     * grow in 200 ms and shrink in 350 ms.
     */
    override fun setZoomEnabled(enabled: Boolean) {
        val piv = vZoomInFab
        val px = piv.width / 2.0f
        val py = piv.height / 2.0f
        val anim = when (enabled) {
            true -> ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, px, py)
            false -> ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, px, py)
        }
        anim.duration = if (enabled) 200 else 350
        vZoomInFab.startAnimation(anim)
        vZoomOutFab.startAnimation(anim)
    }

    override fun setToolbarVisible(visible: Boolean) {
        // Toggles the progress bar fragment_map_base_pb between visible and gone.
        fragment_map_base_pb.toVisibleOrGone(visible)
    }

    override fun moveToLatLng(latLng: LatLng) {
        if (isViewAvailable()) {
            mapController?.showCurrentLocation(latLng)
        }
    }

    override fun moveAndZoomMapToLatLng(latLng: LatLng, needAnimation: Boolean) {
        if (isViewAvailable()) {
            mapController?.moveCamera(latLng.latitude, latLng.longitude, needAnimation)
        }
    }

    override fun setSearchEnabled(enabled: Boolean) {
        // Uses INVISIBLE rather than GONE, so the FABs keep their layout space.
        vZoomInFab.toVisibleOrInvisible(enabled)
        vZoomOutFab.toVisibleOrInvisible(enabled)
    }
    /**
     * Map gestures and all three FABs are switched together.
     */
    override fun setBackButtonEnabled(enabled: Boolean) {
        mapController?.setGesturesEnabled(enabled)
        vZoomInFab.isEnabled = enabled
        vZoomOutFab.isEnabled = enabled
        vCurrentLocationFab.isEnabled = enabled
    }

    override fun hideLoading() {
        if (isViewAvailable()) {
            fragment_map_base_pb.toGone()
        }
    }

    override fun hideLoadingIndicator() {
        if (isViewAvailable()) {
            // Also reached from onRequestPermissionsResult when permission is denied but no
            // rationale state is false.
            mapController?.moveToDefaultLocation()
        }
    }

    /**
     * Moxy calls this through the generated binder's providePresenter; the instance comes from the
     * app's partners DI component.
     */
    @ProvidePresenter
    fun createPresenter(): RegistrationMapPresenter {
        return fragmentToBaseApp()
            .appComponent()
            .partnersComponent()
            .registrationMapPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After the fragment is recreated, the child fragment manager restores the point-info
        // fragment by its tag. The new controller holds no reference to it, so it is removed here.
        // Any exception goes to Timber.e and creation continues.
        try {
            childFragmentManager.findFragmentByTag(MAP_POINT_INFO_FRAGMENT_TAG)?.let {
                childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun applyInsets(rootView: View) {
        // Inside the tab bar the map container takes the top inset and its offset is kept for the map's top padding
        val mapContainer = rootView.findViewById<View>(R.id.vMapContainer)
        val onTopOffsetChanged: (Int) -> Unit = { mapContainerOffset = it }
        val rootViewNeverExplicitlyConsumedInsets = if (!hasToolbar) mapContainer else rootView
        rootView.addSystemTopPadding(
            rootViewNeverExplicitlyConsumedInsets,
            onTopInsetChanged = if (hasToolbar) null else onTopOffsetChanged
        )
    }

    override fun onDestroy() {
        // Clearing the reference turns any later map callbacks into no-ops. resetInitialLoad is
        // called because a Moxy presenter can outlive this fragment instance.
        mapController = null
        presenter.resetInitialLoad()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only results that the permission manager claims are handled here.
        if (permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            val state = permissionManager.withGrantState(locationPermissions)
            if (state.grantedAll()) {
                presenter.loadCurrentLocation()
                // Permission granted but device location switched off still reports a navigation
                // error after the location load starts.
                if (!LocationChecker.isLocationEnabled(requireContext())) {
                    presenter.showNavigationError()
                }
            } else {
                // If any rationale state is false, the manager is reset here, because the early
                // return skips the reset at the end.
                if (permissionManager.getRationaleStates(state, activity as Activity).containsValue(false)) {
                    permissionManager.reset()
                    presenter.showNavigationError()
                    return
                }
                hideLoadingIndicator()
            }
            // The reset clears the requested flag, so that showLoading can ask again later.
            permissionManager.reset()
        }
    }

    /**
     * Does nothing while a request is pending. If any location permission is denied, the system
     * request is made and the result arrives in onRequestPermissionsResult. Otherwise the granted
     * path matches the one in that handler.
     */
    override fun showLoading() {
        val state = permissionManager.withGrantState(locationPermissions)
        if (!permissionManager.isRequested()) {
            when {
                //permissions denied / not asked
                permissionManager.requestIfDenied(state, List<Permission>::deniedAny) -> {
                    permissionManager.requestPermissions(this, state)
                }
                //permissions granted
                else -> {
                    presenter.loadCurrentLocation()
                    if (!LocationChecker.isLocationEnabled(requireContext())) {
                        presenter.showNavigationError()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Semi-transparent white while started; onStop sets it back to transparent.
        setStatusBarColor(R.color.white_a_40, tabBarContext = !hasToolbar)
    }

    override fun onStop() {
        // Ends any transition still running on the container before the fragment stops.
        TransitionManager.endTransitions(vMapBaseContainerLayout)
        super.onStop()
        setStatusBarColor(android.R.color.transparent, tabBarContext = !hasToolbar)
    }

    companion object Factory {
        private const val HAS_TOOLBAR_KEY = "HAS_TOOLBAR_KEY"
        private const val MAP_POINT_INFO_FRAGMENT_TAG = "MAP_POINT_INFO_FRAGMENT_TAG"

        /**
         * needToolbar true gives the standalone screen; false gives tab-bar mode.
         */
        fun newInstance(needToolbar: Boolean): RegistrationMapFragment {
            val fragment = RegistrationMapFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(HAS_TOOLBAR_KEY, needToolbar)
            }
            return fragment
        }
    }

    /**
     * Creates a new map manager each time, replacing the previous reference. In onMapReady,
     * partners load and the top padding uses mapContainerOffset as it stands at that moment. It
     * stays 0 when a toolbar is shown.
     */
    override fun zoomToUserLocation() {
        // Does nothing when the fragment has no context.
        context?.let {
            mapController = PartnerMapManager(
                context = it,
                onMapReady = {
                    presenter.loadPartners()
                    mapController?.setTopPadding(mapContainerOffset)
                },
                onPlaceSelected = { presenter.showOfficeOnMap(it) },
                onPlacesGroupSelected = { presenter.showPartnersOnMap(it) }
            )
            (childFragmentManager.findFragmentById(R.id.vPartnerPlacesMap) as? SupportMapFragment)?.getMapAsync(mapController!!)
        }
    }

    /**
     * Holds the panel fragment it last put into vMapPointInfoBottomView. Every replace uses the
     * same tag, which is the tag onCreate looks for.
     */
    inner class PointInfoController {
        var pointInfoFragment: Fragment? = null

        fun showPlaces(partnerPlaces: List<PartnerPlace>) {
            if(partnerPlaces.isEmpty()) return

            childFragmentManager.beginTransaction().apply {
                // The list title is the first place's address, or an empty string when that
                // address is null.
                val fragment = PointInfoListFragment.newInstance(partnerPlaces[0].address ?: "").apply {
                    pointInfoFragment = this
                    setOnItemClickAction {
                        presenter.showOfficeOnMap(it)
                    }
                    setOnCloseAction {
                        pointInfoFragment?.apply {
                            closePointInfo()
                            pointInfoFragment = null
                        }
                    }
                }
                // Called before the transaction, so onTransitionEnd reads the bottom view height after
                // the new fragment has replaced the old one.
                animateToLocation(partnerPlaces[0].position)
                replace(R.id.vMapPointInfoBottomView, fragment, MAP_POINT_INFO_FRAGMENT_TAG)
                commitNowAllowingStateLoss()
                // Called after commitNowAllowingStateLoss has run the transaction synchronously,
                // so the fragment is already added when it receives the items.
                fragment.showItems(partnerPlaces)
            }
        }

        /**
         * Replaces any current panel with the details of one place. Expanding the panel hides the
         * presenter's list, and collapsing or closing shows it again.
         */
        fun showPlace(partnerPlace: PartnerPlace) {
            childFragmentManager.beginTransaction().apply {
                val fragment = MapPointInfoFragment.newInstance(partnerPlace).apply {
                    pointInfoFragment = this
                    setOnCloseAction {
                        presenter.setListVisible(true)
                        closePointInfo()
                    }

                    setOnBuildRouteAction {
                        presenter.showRouteToPartner(partnerPlace)
                    }

                    setOnExpandOrCollapseAction {
                        if(it) presenter.setListVisible(false)
                        else presenter.setListVisible(true)
                    }
                    setOnReportClickAction {
                        presenter.onBadRegOfficeSelected(partnerPlace)
                    }
                }
                // pointInfoFragment already points at the new MapPointInfoFragment here, so it
                // gets the container before it is committed.
                pinLayout()
                animateToLocation(partnerPlace.position)
                replace(R.id.vMapPointInfoBottomView, fragment, MAP_POINT_INFO_FRAGMENT_TAG)
                commitNowAllowingStateLoss()
            }
        }

        fun dismiss(canResetCameraBounds: Boolean) {
            // The list is made visible even when no panel is open.
            presenter.setListVisible(true)
            pointInfoFragment?.let { fragment ->
                mapController?.setBottomPadding(0)
                // Only when camera bounds may not be reset does a transition run with a null
                // location. That updates the padding to the emptied panel's height and does not
                // move the camera.
                if (!canResetCameraBounds) animateToLocation(null)
                childFragmentManager.beginTransaction().apply {
                    remove(fragment)
                    commitNowAllowingStateLoss()
                }
                pointInfoFragment = null
            }
        }

        fun pinLayout() {
            (pointInfoFragment as? MapPointInfoFragment)?.setParentContainer(vMapBaseContainerLayout)
        }

        /**
         * Each change of the bottom view goes through this helper. onTransitionEnd sets the map's
         * bottom padding to the height of vMapPointInfoBottomView, so the camera moves without
         * animation to a point centred above that view. A null location only updates the padding.
         */
        private fun animateToLocation(location: LatLng?) {
            TransitionManager.beginDelayedTransition(
                vMapBaseContainerLayout,
                AutoTransition().apply {
                    // The transition lasts 200 ms, after which onTransitionEnd adjusts the padding
                    // and the camera.
                    setDuration(200)
                    addListener(object : Transition.TransitionListener {
                        override fun onTransitionEnd(transition: Transition) {
                            mapController?.apply {
                                setBottomPadding(vMapPointInfoBottomView.height)
                            }
                            if (location != null) {
                                mapController?.moveCamera(location.latitude, location.longitude, false)
                            }
                        }

                        override fun onTransitionStart(transition: Transition) {}
                        override fun onTransitionCancel(transition: Transition) {}
                        override fun onTransitionPause(transition: Transition) {}
                        override fun onTransitionResume(transition: Transition) {}
                    })
                }
            )
        }

    }
}
