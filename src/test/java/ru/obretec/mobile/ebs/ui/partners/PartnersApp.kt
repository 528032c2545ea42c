package ru.obretec.mobile.ebs.ui.partners

import ru.obretec.mobile.ebs.StandInServer
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.auth.AuthFragment
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.partners.registrationmap.RegistrationMapFragment
import ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo.MapPointInfoFragment
import com.google.android.gms.maps.SupportMapFragment
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.time.Duration

/**
 * The partners tests start the app the way AppStartTest does: the one stand-in server of the test run
 * ([StandInServer], named through `ebs.api.url`) up, then MainActivity from the launcher intent.
 */
object PartnersApp {

    val baseUrl: String
        get() = System.getProperty("ebs.api.url")!!

    fun startServer() = StandInServer.start()

    /** The stand-in server's test view of its state (stub/state). */
    fun serverState(): String {
        val c = URL(baseUrl + "stub/state").openConnection() as HttpURLConnection
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    private fun http(method: String, url: String, form: Map<String, String>? = null): HttpURLConnection {
        val c = URL(url).openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        c.requestMethod = method
        if (form != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { out ->
                out.write(form.entries.joinToString("&") { (k, v) ->
                    java.net.URLEncoder.encode(k, "UTF-8") + "=" + java.net.URLEncoder.encode(v, "UTF-8")
                }.toByteArray())
            }
        }
        return c
    }

    private fun query(url: String): Map<String, String> = URL(url).query.split("&").associate {
        java.net.URLDecoder.decode(it.substringBefore("="), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    /**
     * A user registered in the app but not yet in the biometric system, the state registration leaves: the
     * stand-in server's registration (rs/registration/new, its sign-in page filled in as the user does, then
     * rs/registration/complete), and the user and program ids kept in the app's own session storage (SessionPrefs,
     * as the app's graph builds it; the step that keeps them, SessionState.startAuth, runs behind the GOST licence
     * check, which always refuses here). Call after [launch], which clears a state it finds incomplete.
     */
    fun registerUser(name: String, phone: String, email: String): String {
        val signIn = http("POST", baseUrl + "mob/rs/registration/new", mapOf("os" to "android")).getHeaderField("Location")
        val q = query(signIn)
        val back = http("POST", signIn.substringBefore("?"), mapOf("state" to q.getValue("state"),
            "client_id" to q.getValue("client_id"), "redirect_uri" to q.getValue("redirect_uri"),
            "user_name" to name, "phone" to phone, "email" to email, "action" to "login")).getHeaderField("Location")
        val code = query(back)
        val done = http("GET", baseUrl + "mob/rs/registration/complete?code=${code.getValue("code")}&state=${code.getValue("state")}")
        val ids = com.google.gson.JsonParser.parseString(done.inputStream.bufferedReader().readText()).asJsonObject
        // the session storage the app's graph hands SessionState (AppComponentImpl.sessionPrefs)
        val component = (org.robolectric.RuntimeEnvironment.getApplication() as ru.obretec.mobile.ebs.BaseApplication).injector.getAppComponent()
        val prefs = component.javaClass.getDeclaredField("sessionPrefs").apply { isAccessible = true }.get(component) as javax.inject.Provider<*>
        (prefs.get() as app.auth.prefs.SessionPrefs)
            .startAuth(app.model.info.UserId(ids["user_id"].asString), app.model.info.ProgramId(ids["program_id"].asString))
            .blockingAwait()
        return ids["program_id"].asString
    }

    /** The user of [programId] registered in the biometric system, as a bank office does (stub/ebs-register). */
    fun registerInBiometricSystem(programId: String) {
        val c = http("POST", baseUrl + "stub/ebs-register", mapOf("program_id" to programId, "days" to "30"))
        assertTrue("stub/ebs-register: ${c.responseCode}", c.responseCode in 200..299)
    }

    /** The app from its launcher intent, past the splash (a fresh install: the Auth screen). */
    fun launch(): MainActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        idleUntil("the Auth screen after the splash") { activity.fragments().any { it is AuthFragment && it.isVisible } }
        return activity
    }

    /** A tap on the bottom menu's item [itemId], handled by MainActivity's own listener. */
    fun MainActivity.selectTab(itemId: Int) {
        findViewById<BottomNavigationView>(R.id.vMainBottomMenu).selectedItemId = itemId
    }

    const val TVERSKAYA_LAT = 55.755814
    const val TVERSKAYA_LNG = 37.617635

    /**
     * From the app's start to the office card of Office Tverskaya (a stand-in server office): the bottom menu's
     * partners tab, the map's cluster markers tapped (each zooms in two levels) until the office has a marker of
     * its own, then its marker tapped.
     */
    fun openTverskayaCard(state: () -> Unit = {}): Pair<MainActivity, MapPointInfoFragment> {
        val activity = launch()
        state()
        activity.selectTab(R.id.main_bottom_menu_item_department)
        idleUntil("the partners map") { activity.shown<RegistrationMapFragment>() != null }
        val map = activity.shown<SupportMapFragment>()!!.map
        idleUntil("office markers") { map.markers.isNotEmpty() }
        // a cluster sits at its first office's position: each tap on the marker nearest the office zooms in, until
        // the office has a marker of its own, whose tap opens the card
        for (i in 1..8) {
            if (activity.shown<MapPointInfoFragment>() != null) break
            map.clickMarker(map.markers.minByOrNull { Math.hypot(it.position.latitude - TVERSKAYA_LAT, it.position.longitude - TVERSKAYA_LNG) }!!)
            idleFor(1000)
        }
        idleUntil("the office card", detail = { "camera ${map.cameraPosition}, markers ${map.markers}, fragments ${activity.fragments()}" }) {
            activity.shown<MapPointInfoFragment>() != null
        }
        return activity to activity.shown<MapPointInfoFragment>()!!
    }

    /** Lays out [recycler] when the host has not (a dialog's window, a hidden tab), so that its rows exist. */
    fun layoutRows(recycler: androidx.recyclerview.widget.RecyclerView): androidx.recyclerview.widget.RecyclerView {
        if (recycler.childCount < (recycler.adapter?.itemCount ?: 0)) {
            recycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST))
            recycler.layout(0, 0, 1080, recycler.measuredHeight)
        }
        return recycler
    }

    /** Every text shown in [view] and below it. */
    fun texts(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun FragmentActivity.fragments(): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(supportFragmentManager.fragments)
    }

    inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
        fragments().filterIsInstance<T>().firstOrNull { it.isAdded && it.view != null }

    /** Runs the main looper for [ms] of real time. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(30)
        }
    }

    /** Runs the main looper (and lets the app's background work and the server answer) until [done] holds. */
    fun idleUntil(what: String, seconds: Long = 30, detail: () -> String = { "" }, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out waiting for $what ${detail()}")
    }
}
