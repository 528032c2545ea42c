package ru.obretec.mobile.ebs.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.PastPinApp
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.partners.PartnersApp
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.idleUntil
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.selectTab
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.shown
import ru.obretec.mobile.ebs.ui.partners.registrationlist.RegistrationListFragment
import ru.obretec.mobile.ebs.ui.partners.registrationmap.RegistrationMapFragment

/**
 * The map's my-location button with location granted: the tracking controller starts LocationTrackerService, whose
 * fixes reach the app's params (the map centres on the first and draws the user's marker); it stops after 7.
 */
@RunWith(RobolectricTestRunner::class)
class LocationTrackingTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = PastPinApp.startServer()
    }

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    }

    /** The host's part: location granted and on, with a last known fix near Red Square. */
    private fun locationOn(): LocationManager {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(55.7539, 37.6208))
        return locationManager
    }

    @Test
    fun myLocationStartsTrackerWhoseFixesReachTheMap() {
        val app = RuntimeEnvironment.getApplication()
        val locationManager = locationOn()

        val activity = PartnersApp.launch()
        activity.selectTab(R.id.main_bottom_menu_item_department)
        idleUntil("the partners map") { activity.shown<RegistrationMapFragment>() != null }
        val map = activity.shown<SupportMapFragment>()!!.map
        idleUntil("office markers") { map.markers.isNotEmpty() }
        activity.findViewById<android.view.View>(R.id.vCurrentLocationFab).performClick()
        PartnersApp.idleFor(300)

        val started = shadowOf(app).nextStartedService
        assertEquals("the tracker service started", LocationTrackerService::class.java.name, started?.component?.className)
        // the system runs the started service
        val service = Robolectric.buildService(LocationTrackerService::class.java, started).create().startCommand(0, 1).get()
        idleUntil("the map centred on the first fix with the user's marker") {
            map.cameraPosition.target.latitude == 55.7539 && map.markers.any { it.position.latitude == 55.7539 }
        }
        // six more fixes: seven reports in all, then the service stops itself
        for (i in 1..6) {
            // past the service's minimum interval between updates (3 s)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3500))
            shadowOf(locationManager).simulateLocation(fix(55.7539 + i * 0.001, 37.6208))
            PartnersApp.idleFor(100)
        }
        idleUntil("the user's marker at the last fix", detail = { "markers ${map.markers}" }) { map.markers.any { Math.abs(it.position.latitude - 55.7599) < 1e-9 } }
        idleUntil("the service stopped after seven reports") { shadowOf(service).isStoppedBySelf }
        assertTrue(map.markers.none { it.position.latitude == 55.7539 })
    }

    /** A registered user past the PIN, a device location given: the partners list shows the nearby offices' distances. */
    @Test
    fun registeredUsersFixGivesThePartnersListItsDistances() {
        val (activity, started) = mapAskingForLocation()
        Robolectric.buildService(LocationTrackerService::class.java, started).create().startCommand(0, 1)
        val map = { activity.shown<SupportMapFragment>()?.map }
        idleUntil("the user's marker at the fix") { map()!!.markers.any { it.position.latitude == 55.7539 } }
        activity.findViewById<android.view.View>(R.id.vPartnerPlacesFab).performClick()
        idleUntil("the offices' distances in the list") { listDistances(activity).isNotEmpty() }
    }

    /** The list opened while the fix is still on its way: the rows get their distances when it comes. */
    @Test
    fun fixArrivingAfterThePartnersListOpensGivesItsRowsDistances() {
        val (activity, started) = mapAskingForLocation()
        activity.findViewById<android.view.View>(R.id.vPartnerPlacesFab).performClick()
        idleUntil("the offices in the list") { (listRows(activity)?.childCount ?: 0) > 0 }
        assertEquals("no distances before the fix", emptyList<String>(), listDistances(activity))

        // the system runs the started service
        Robolectric.buildService(LocationTrackerService::class.java, started).create().startCommand(0, 1)
        idleUntil("the offices' distances in the list") { listDistances(activity).isNotEmpty() }
    }

    /** A registered user past the PIN, location on, taps the partners map's my-location button: the tracker service it asks for. */
    private fun mapAskingForLocation(): Pair<MainActivity, Intent?> {
        val app = RuntimeEnvironment.getApplication()
        locationOn()

        val activity = PastPinApp.launchPastPin()
        activity.selectTab(R.id.main_bottom_menu_item_department)
        idleUntil("office markers") { activity.shown<SupportMapFragment>()?.map?.markers?.isNotEmpty() == true }
        activity.findViewById<android.view.View>(R.id.vCurrentLocationFab).performClick()
        PartnersApp.idleFor(300)
        val started = generateSequence { shadowOf(app).nextStartedService }.lastOrNull()
        assertEquals("the tracker service started", LocationTrackerService::class.java.name, started?.component?.className)
        return activity to started
    }

    private fun listRows(activity: MainActivity) =
        activity.shown<RegistrationListFragment>()?.view?.findViewById<RecyclerView>(R.id.vPartnersListRecycler)?.let { PartnersApp.layoutRows(it) }

    private fun listDistances(activity: MainActivity) = listRows(activity)
        ?.let { list -> (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.vPartnerPartnersListItemDistance)?.text?.toString() } }
        .orEmpty().filter { it.isNotEmpty() }
}
