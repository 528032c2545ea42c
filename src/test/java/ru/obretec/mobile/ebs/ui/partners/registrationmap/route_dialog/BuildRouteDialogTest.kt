/*
 * Tests the route dialog opened from Office Tverskaya's card. With a route app's package installed
 * in Robolectric's package manager, the dialog is expected to list just that app. Tapping it
 * should start an ACTION_VIEW intent for that package toward the office's coordinates. With
 * nothing installed, the one entry opens the market page of RouteApp.GOOGLE_MAPS' package. Both
 * tests read the started intent from the activity's shadow after a short idle.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.partners.PartnersApp
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.idleUntil
import ru.obretec.mobile.ebs.ui.partners.PartnersApp.shown

/** The office card's "route": the dialog lists the installed route app; picking it starts that app on the route. */
@RunWith(RobolectricTestRunner::class)
class BuildRouteDialogTest {
    companion object {
        @BeforeClass @JvmStatic fun server() = PartnersApp.startServer()
    }

    @Test
    fun routeStartsInstalledRouteApp() {
        // Yandex Maps is installed (the host's part: another program on the device)
        val app = RuntimeEnvironment.getApplication()
        // Robolectric's package manager gets only a PackageInfo with an enabled ApplicationInfo
        // under RouteApp.YANDEX_MAPS' package name. It is installed before the app launches, so
        // the dialog finds it on opening.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = RouteApp.YANDEX_MAPS.packageName
            applicationInfo = ApplicationInfo().apply { packageName = RouteApp.YANDEX_MAPS.packageName; enabled = true }
        })
        val (activity, card) = PartnersApp.openTverskayaCard()
        card.requireView().findViewById<android.view.View>(R.id.vMapPointInfoBuildRouteLayout).performClick()

        idleUntil("the route apps") {
            activity.shown<BuildRouteDialogFragment>()?.view?.findViewById<RecyclerView>(R.id.vBuildRouteDialogRecycler)
                ?.adapter?.itemCount == 1
        }
        val recycler = activity.shown<BuildRouteDialogFragment>()!!.requireView().findViewById<RecyclerView>(R.id.vBuildRouteDialogRecycler)
        // Without layout, getChildAt(0) would be null; layoutRows makes the one row exist.
        PartnersApp.layoutRows(recycler)
        recycler.getChildAt(0).performClick()
        PartnersApp.idleFor(300)

        // nextStartedActivity takes the next intent started from this activity, or null if none
        // was started.
        val started: Intent? = shadowOf(activity).nextStartedActivity
        assertNotNull("an app was started", started)
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals(RouteApp.YANDEX_MAPS.packageName, started.`package`)
        // The coordinates must be the office's, the same values as PartnersApp.TVERSKAYA_LAT and
        // TVERSKAYA_LNG.
        assertTrue("route to the office: ${started.data}", started.data.toString().contains("~55.755814,37.617635"))
    }

    @Test
    fun noRouteAppOffersGoogleMapsInMarket() {
        val (activity, card) = PartnersApp.openTverskayaCard()
        card.requireView().findViewById<android.view.View>(R.id.vMapPointInfoBuildRouteLayout).performClick()
        val rows = { activity.shown<BuildRouteDialogFragment>()?.view?.findViewById<RecyclerView>(R.id.vBuildRouteDialogRecycler) }
        // With no route app installed, the list still holds one entry: the market link.
        idleUntil("the market entry") { rows()?.adapter?.itemCount == 1 }
        PartnersApp.layoutRows(rows()!!).getChildAt(0).performClick()
        PartnersApp.idleFor(300)

        val started: Intent? = shadowOf(activity).nextStartedActivity
        // The safe calls make a missing intent fail the comparison as null rather than throw.
        assertEquals("market://details?id=${RouteApp.GOOGLE_MAPS.packageName}", started?.data?.toString())
    }
}
