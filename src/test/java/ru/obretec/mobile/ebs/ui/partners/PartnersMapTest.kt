/*
 * Checks the partners tab from start to office card against the test server.
 * PartnersApp.openTverskayaCard launches the app, opens the map and taps markers until the Office
 * Tverskaya card is shown. The test then reads the card's name, address and working-hours fields
 * and compares them with the server's office data.
 */
package ru.obretec.mobile.ebs.ui.partners

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R

/** The bottom menu's partners tab: the stand-in server's offices on the map; a marker tap opens the office card. */
@RunWith(RobolectricTestRunner::class)
class PartnersMapTest {
    companion object {
        /**
         * Runs once before the class's tests; the server is the one the app reaches through the
         * ebs.api.url property.
         */
        @BeforeClass @JvmStatic fun server() = PartnersApp.startServer()
    }

    @Test
    fun partnersTabShowsOfficesAndMarkerOpensCard() {
        val (_, card) = PartnersApp.openTverskayaCard()
        val view = card.requireView()
        assertEquals("Office Tverskaya", view.findViewById<TextView>(R.id.vMapPointInfoPartnerName).text.toString())
        assertEquals("Moscow, Tverskaya st. 1", view.findViewById<TextView>(R.id.vMapPointInfoAddress).text.toString())
        assertEquals("Mon-Fri 09:00-20:00", view.findViewById<TextView>(R.id.vMapPointInfoWorkingHours).text.toString())
    }
}
