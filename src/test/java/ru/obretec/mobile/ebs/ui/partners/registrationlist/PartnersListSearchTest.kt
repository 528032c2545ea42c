/*
 * Tests the office list opened from the partners map's list button. After the map's markers
 * appear, the list is expected to hold the server's four offices. A search sent through the
 * keyboard's search action should leave one row, Office Nevsky. Tapping that row should bring the
 * map back with that office's card. Rows and map are looked up through lambdas on each poll, so
 * every check sees whichever fragment is shown at that moment.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.partners.PartnersApp
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.idleUntil
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.fragments
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.selectTab
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.shown
import ru.obretec.mobile.ebs.ui.partners.registrationmap.RegistrationMapFragment
import ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo.MapPointInfoFragment

/** The map's list button: all the server's offices; a search narrows them; a tap shows the office on the map. */
@RunWith(RobolectricTestRunner::class)
class PartnersListSearchTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = PartnersApp.startServer()
    }

    @Test
    fun searchNarrowsListAndTapFocusesMap() {
        val activity = PartnersApp.launch()
        activity.selectTab(R.id.main_bottom_menu_item_department)
        idleUntil("the partners map") { activity.shown<RegistrationMapFragment>() != null }
        val offices = activity.shown<com.google.android.gms.maps.SupportMapFragment>()!!.map
        // Markers on the map mean the offices have arrived, so the list button is tapped only
        // after the data is there.
        idleUntil("the offices on the map") { offices.markers.isNotEmpty() }
        activity.findViewById<android.view.View>(R.id.vPartnerPlacesFab).performClick()

        val rows = { activity.shown<RegistrationListFragment>()?.view?.findViewById<RecyclerView>(R.id.vPartnersListRecycler) }
        // Four is the number of offices the test server has.
        idleUntil("the four offices listed") { rows()?.adapter?.itemCount == 4 }

        val search = activity.findViewById<EditText>(R.id.vPartnersListSearchEditText)
        search.setText("nevsky")
        // The search is sent as the keyboard's search action after the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("the search result") { rows()?.adapter?.itemCount == 1 }
        // A list that has not been laid out has no child views. layoutRows measures it 1080 px
        // wide, so the row for the one result exists.
        val row = PartnersApp.layoutRows(rows()!!).getChildAt(0)
        assertEquals("Office Nevsky", row.findViewById<TextView>(R.id.vPartnerPartnersListItemName).text.toString())

        row.performClick()
        val map = { activity.shown<com.google.android.gms.maps.SupportMapFragment>()?.map }
        idleUntil("the map again") { activity.shown<RegistrationMapFragment>() != null }
        // The detail prints camera, visible region, map view size, markers and fragments, so a
        // timeout shows where the map stood.
        idleUntil("the office on the map", detail = { "camera ${map()?.cameraPosition}, region ${map()?.projection?.visibleRegion?.latLngBounds}, view ${activity.shown<com.google.android.gms.maps.SupportMapFragment>()?.view?.let { "${it.width}x${it.height}" }}, markers ${map()?.markers}, fragments ${activity.fragments()}" }) {
            activity.shown<MapPointInfoFragment>()?.view?.findViewById<TextView>(R.id.vMapPointInfoPartnerName)?.text?.toString() == "Office Nevsky"
        }
    }
}
