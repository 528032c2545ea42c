package ru.obretec.mobile.ebs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.model.info.ProgramId
import app.model.info.SessionState
import app.model.info.UserId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment
import security.api.SecurityInteractor
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Duration

/**
 * A registered user past the PIN, for the tests of the main screen and what it opens.
 *
 * - [startServer] starts the one stand-in server of the test run ([StandInServer]).
 * - [register] plays the registration's server side: the registration request, the sign-in form and the completion
 *   (the server then knows the user and its program id) and the personal-data confirmation.
 * - [storeRegistration] leaves in the app what the registration leaves, through the app's own classes: the ids
 *   (SessionPrefs.startAuth, SessionState.login), the PIN (created through the PIN interactor as the PIN screen
 *   does), the rng-bio time (SecurityInteractor.lockSecurity) and the GOST TLS registration's args file (that
 *   registration needs the licence, which the stand-in SDK always refuses: the test starts from the state past it).
 * - [launchPastPin] launches MainActivity with the launcher intent and types the PIN on the PIN screen.
 */
object PastPinApp {
    const val PIN = "135790"
    const val USER_NAME = "Petrov Ivan Sergeevich"

    lateinit var base: String
        private set

    fun startServer() {
        StandInServer.start()
        base = "http://127.0.0.1:${StandInServer.port}/"
    }

    /** The server stays up for the next test class (see [StandInServer]). */
    fun stopServer() = Unit

    /** Registers [name] at the stand-in server as the app's registration does; returns (user id, program id). */
    fun register(name: String = USER_NAME): Pair<String, String> {
        val signIn = URL(http("POST", "${base}mob/rs/registration/new", "", form = true).location!!)
        val q = query(signIn.query)
        val back = http("POST", "${base}esia/aas/oauth2/ac", form(
            "state" to q["state"]!!, "client_id" to q["client_id"]!!, "redirect_uri" to q["redirect_uri"]!!,
            "user_name" to name, "phone" to "+79990001122", "email" to "user@example.org", "action" to "login"), form = true)
        val code = query(URL(back.location!!).query)
        val done = http("GET", "${base}mob/rs/registration/complete?" + form("code" to code["code"]!!, "state" to code["state"]!!))
        val userId = Regex("\"user_id\"\\s*:\\s*\"([^\"]+)\"").find(done.body)!!.groupValues[1]
        val programId = Regex("\"program_id\"\\s*:\\s*\"([^\"]+)\"").find(done.body)!!.groupValues[1]
        http("POST", "${base}mob/rs/person/confirm", "", bearer = programId, form = true)
        return userId to programId
    }

    /**
     * Leaves in the app what a completed registration leaves; the app must be in state CONFIGURED after it.
     * Without [pin] the PIN is not created yet (the PIN screen then asks for a new one).
     */
    fun storeRegistration(userId: String, programId: String, pin: Boolean = true) {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        val c = app.injector.getAppComponent()
        val session = c.appInteractor()
        // The first use of the key storage picks the store that works (here the plain one: no AndroidKeyStore under
        // Robolectric); the app's own start-up threads pick it at the same time, and a pick that overlaps another fails.
        val ready = (1..50).any { runCatching { session.authState }.isSuccess || run { Thread.sleep(100); false } }
        assertTrue("the key storage is ready", ready)
        c.sessionPrefs().startAuth(UserId(userId), ProgramId(programId)).blockingAwait()
        session.login(UserId(userId), ProgramId(programId)).blockingAwait()
        val args = c.keyStore().getFile("crypto/soft_token", "args.bin")
        args.parentFile!!.mkdirs()
        args.writeBytes(ByteArray(32) { (it * 7 + 1).toByte() })
        (session.sslDevice as SecurityInteractor).lockSecurity().blockingAwait()
        if (pin) createPin()
        assertEquals("session state after the registration", SessionState.CONFIGURED, session.authState)
    }

    private fun createPin() {
        val pin = (RuntimeEnvironment.getApplication() as BaseApplication).injector.getAppComponent().sessionStore()
        PIN.forEach { pin.getPinDigitsAt(it - '0', true); pin.getPinDigitsAt(it - '0', false) }
        assertTrue("PIN created", pin.isPinMatching())
        pin.resetPin()
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()

    /**
     * Registers a user (with [biometricDays] > 0 also in the biometric system, as a bank office does), launches the
     * app with the launcher intent and types the PIN; returns the activity.
     */
    fun launchPastPin(biometricDays: Int = 0): MainActivity {
        val (userId, programId) = register()
        if (biometricDays > 0) {
            assertEquals(200, http("POST", "${base}stub/ebs-register", form("program_id" to programId, "days" to "$biometricDays"), form = true).code)
        }
        storeRegistration(userId, programId)
        val activity = launch()
        enterPin(activity)
        return activity
    }

    /** Types the PIN on the PIN screen shown over [activity]. */
    fun enterPin(activity: FragmentActivity) {
        val pinScreen = awaitFragment(activity, PinCodeInputFragment::class.java)
        PIN.forEach { digit ->
            val id = activity.resources.getIdentifier("btnPin$digit", "id", activity.packageName)
            assertTrue("PIN key $digit", pinScreen.requireView().findViewById<View>(id).performClick())
            idle(100)
        }
        assertTrue("the PIN screen closes after the PIN", await(activity) {
            fragments(activity).none { it is PinCodeInputFragment }
        })
    }

    fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments)
    }

    fun <T : Fragment> awaitFragment(activity: FragmentActivity, cls: Class<T>, seconds: Long = 30): T {
        var found: T? = null
        await(activity, seconds) {
            found = fragments(activity).filterIsInstance(cls).firstOrNull { it.isVisible && it.view != null }
            found != null
        }
        return found ?: throw AssertionError("${cls.simpleName} shown; fragments: ${fragments(activity)}")
    }

    /** Runs the main looper (and lets the app's io threads work) until [done] or the time is out. */
    fun await(activity: Activity, seconds: Long = 30, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            idle(50)
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    class Reply(val code: Int, val location: String?, val body: String)

    fun http(method: String, url: String, body: String? = null, bearer: String? = null, form: Boolean = false): Reply {
        val c = URL(url).openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        c.requestMethod = method
        bearer?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", if (form) "application/x-www-form-urlencoded" else "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = c.responseCode
        val text = (if (code >= 400) c.errorStream else c.inputStream)?.bufferedReader()?.readText() ?: ""
        return Reply(code, c.getHeaderField("Location"), text)
    }

    private fun form(vararg kv: Pair<String, String>) =
        kv.joinToString("&") { URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second, "UTF-8") }

    private fun query(q: String?): Map<String, String> = (q ?: "").split("&").filter { it.contains("=") }
        .associate { it.substringBefore("=").let { k -> URLDecoder.decode(k, "UTF-8") } to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
}
