/*
 * Wraps a GoogleMap that shows partner places as clustered markers. onMapReady must run first,
 * because it stores the map and creates the cluster manager and renderer; the lateinit fields
 * throw if showPlaces, moveToPlace or refreshClusters runs before that. showPlaces loads places
 * into the cluster manager and sends camera-idle and marker-click events through it, and the
 * manager calls back into this class's click handlers. A tapped place, or a cluster tapped at
 * close zoom, is marked in the renderer and reported through onPlaceSelected or
 * onPlacesGroupSelected.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap

import android.content.Context
import android.os.Handler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.partner.PartnerPlace
import kotlin.math.floor

class PartnerMapManager(
        private val context: Context,
        private val onMapReady: () -> Unit,
        private val onPlaceSelected: (PartnerPlace) -> Unit,
        private val onPlacesGroupSelected: (List<PartnerPlace>) -> Unit
) : OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<PartnerPlace>,
        ClusterManager.OnClusterItemClickListener<PartnerPlace> {

    /**
     * One algorithm instance, set on the cluster manager again on every showPlaces call.
     */
    private val clusterSettings = RegistrationMapAlgorithm()
    private var googleMap: GoogleMap? = null
    private lateinit var clusterManager: RegistrationClusterManager
    private var currentLocationMarker: Marker? = null
    /**
     * Padding is kept for each side; each setter applies all four, so a change to one side keeps
     * the others.
     */
    private var paddingLeft: Int = 0
    private var paddingTop: Int = 0
    private var paddingRight: Int = 0
    private var paddingBottom: Int = 0

    private lateinit var clusterRenderer: RegistrationClusterRenderer

    /**
     * A null map is ignored; the fields stay unset and onMapReady is not called.
     */
    override fun onMapReady(map: GoogleMap?) {
        if (map != null) {
            googleMap = map
            googleMap?.isIndoorEnabled = false
            googleMap?.uiSettings?.isMapToolbarEnabled = false
            clusterManager = RegistrationClusterManager(context, map)
            clusterRenderer = RegistrationClusterRenderer(context, map, clusterManager)
            onMapReady.invoke()
        }
    }

    /**
     * Returning true consumes the click, so the map skips its default marker handling.
     */
    override fun onClusterItemClick(clusterItem: PartnerPlace): Boolean {
        googleMap?.run {
            animateCamera(CameraUpdateFactory.newLatLng(clusterItem.position))
            selectPlace(clusterItem)
        }
        return true
    }

    override fun onClusterClick(cluster: Cluster<PartnerPlace>): Boolean {
        googleMap?.run {
            val zoom = cameraPosition.zoom
            // Below zoom 16 the camera zooms toward the cluster, for example 13.4 becomes
            // floor(15.4) = 15; at 16 or more the cluster is selected and its places are reported.
            if (zoom < 16f) {
                animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, floor(zoom + 2.0).toFloat()), 300, null)
            } else {
                showCluster(cluster)
            }
        }
        return true
    }

    /**
     * Animates to the place at zoom 16, then waits for the renderer's next cluster change to
     * select whichever cluster or marker holds the place.
     */
    fun moveToPlace(partnerPlace: PartnerPlace, placeChosenListener: (PartnerPlace) -> Unit) {
        val update = CameraUpdateFactory.newLatLngZoom(partnerPlace.position, 16f)
        googleMap?.animateCamera(update, 300, object : GoogleMap.CancelableCallback {
            override fun onFinish() {
                // The flag is set only when the animation finishes; a cancelled animation leaves
                // it unchanged.
                clusterRenderer.clusterListenerEnabled = true
            }

            override fun onCancel() {
            }
        })

        clusterRenderer.clustersChangedListener = {
            Handler().postDelayed({
                val partnerCluster = it?.firstOrNull { cluster ->
                    cluster.items.contains(partnerPlace)
                }
                val singlePlace = partnerCluster?.items?.firstOrNull { place ->
                    partnerPlace == place
                }
                if (partnerCluster != null && partnerCluster.size > 1) {
                    showCluster(partnerCluster)
                } else if (singlePlace != null) {
                    selectPlace(singlePlace)
                }
                // The listener fires only when the place was found, even if its cluster was shown
                // as a group.
                if (singlePlace != null) {
                    placeChosenListener(singlePlace)
                }
                // Turns the flag off again after handling one change.
                clusterRenderer.clusterListenerEnabled = false
            }, 300)
        }
    }

    fun refreshClusters() {
        clusterRenderer.clearSelection()
    }

    fun moveToDefaultLocation() {
        moveCamera(55.751244, 37.618423, true )
    }

    fun moveCamera(lat: Double, long: Double, autoZoom: Boolean = false) {
        val update = if (autoZoom) {
                CameraUpdateFactory.newLatLngZoom(LatLng(lat, long), 12f)
            } else {
                CameraUpdateFactory.newLatLng(LatLng(lat, long))
            }
        googleMap?.animateCamera(update)
    }

    fun setGesturesEnabled(isEnabled: Boolean) {
        googleMap?.uiSettings?.isScrollGesturesEnabled = isEnabled
        googleMap?.uiSettings?.isZoomGesturesEnabled = isEnabled
    }

    fun setBottomPadding(bottomPadding: Int) {
        paddingBottom = bottomPadding
        googleMap?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    fun setTopPadding(topPadding: Int) {
        paddingTop = topPadding
        googleMap?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    fun showCurrentLocation(latLng: LatLng) {
        googleMap?.run {
            currentLocationMarker?.remove()
            val options = MarkerOptions()
            options.position(latLng)
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.v2_ic_current_location))
            currentLocationMarker = addMarker(options)
        }
    }

    /**
     * clear() removes every overlay, including the current-location marker, and the places are
     * then reloaded; the renderer and listeners are attached again on each call.
     */
    fun showPlaces(places: Collection<PartnerPlace>) {
        googleMap?.run {
            clear()
            clusterManager.setAlgorithm(clusterSettings)
            clusterManager.clearItems()
            clusterManager.addItems(places)
            clusterManager.renderer = clusterRenderer
            clusterManager.setOnClusterClickListener(this@PartnerMapManager)
            clusterManager.setOnClusterItemClickListener(this@PartnerMapManager)

            // Computes clusters right away instead of waiting for the next camera idle.
            clusterManager.onCameraIdle()

            setOnCameraIdleListener(clusterManager)
            setOnMarkerClickListener(clusterManager)
        }
    }

    fun zoomIn() {
        googleMap?.animateCamera(CameraUpdateFactory.zoomIn())
    }

    fun zoomOut() {
        googleMap?.run {
            // Zooming out stops at the map's minimum zoom level.
            if (cameraPosition.zoom > minZoomLevel) {
                animateCamera(CameraUpdateFactory.zoomOut())
            }
        }
    }

    private fun showCluster(cluster: Cluster<PartnerPlace>) {
        clusterRenderer.selectCluster(cluster)
        onPlacesGroupSelected(cluster.items.toList())
    }

    private fun selectPlace(place: PartnerPlace) {
        clusterRenderer.selectClusterItem(place)
        onPlaceSelected(place)
    }
}
