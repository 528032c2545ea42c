package ru.obretec.mobile.ebs

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.biometric.BiometricViewModel
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import app.model.info.ProgramId
import app.model.info.UserId
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import ru.obretec.mobile.ebs.ui.app_settings.AppSettingsFragment
import ru.obretec.mobile.ebs.ui.main.MainFragment
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment
import ru.obretec.mobile.ebs.ui.profile.ProfileFragment
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.di.app.AppComponentImpl
import ru.obretec.mobile.ebs.ui.main.MainActivity
import java.io.File
import java.time.Duration

/**
 * A registered user's app: the stand-in server, the state registration leaves behind
 * written through the app's own session/security storage, and MainActivity started with the launcher intent.
 */
object RegisteredUserApp {

    const val PIN = "135790"
    const val USER_ID = "1000123456"
    const val PROGRAM_ID = "prog-registered"

    /** The one stand-in server of the test run (see [StandInServer]). */
    fun startServer() {
        StandInServer.start()
        baseUrl = "http://localhost:${StandInServer.port}/"
    }

    var baseUrl: String = ""
        private set

    /** The server stays up for the next test class (see [StandInServer]). */
    fun stopServer() = Unit

    val app: App get() = RuntimeEnvironment.getApplication() as App

    val component: AppComponentImpl get() = app.injector.getAppComponent() as AppComponentImpl

    /**
     * What a finished registration leaves: the user and program ids (session CONFIGURED), the RNG bio
     * registration time, the PIN set through the PIN interactor, and the crypto provider's registration
     * file (written by the GOST TLS SDK past its licence check, which the stand-in always refuses).
     */
    fun register(userId: String = USER_ID, programId: String = PROGRAM_ID, now: Long = System.currentTimeMillis()) {
        val c = component
        c.sessionPrefs().startAuth(UserId(userId), ProgramId(programId)).blockingAwait()
        c.appInteractor().login(UserId(userId), ProgramId(programId)).blockingAwait()
        c.securityStorage().timeout = now
        File(app.filesDir, "crypto/soft_token").apply { mkdirs() }.resolve("args.bin").writeBytes(ByteArray(32) { it.toByte() })
        val pio = c.sessionStore()
        PIN.forEach { pio.getPinDigitsAt(it - '0', true) }
        PIN.forEach { pio.getPinDigitsAt(it - '0', false) }
        assertTrue("the PIN is stored", pio.isPinMatching())
        pio.resetPin()
    }

    fun launch(): MainActivity = launchController().get()

    fun launchController(): ActivityController<MainActivity> {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
    }

    /** Waits for the PIN screen the launch puts on top and returns it. */
    fun pinScreen(activity: MainActivity): PinCodeInputFragment {
        idleUntil("the PIN screen", activity) {
            activity.shown<PinCodeInputFragment>() != null && activity.shown<SplashScreenFragment>() == null
        }
        return activity.shown()!!
    }

    /** Types the right PIN on the PIN screen and waits for the main screen. */
    fun unlock(activity: MainActivity): MainFragment {
        pinScreen(activity).typePin(PIN)
        idleUntil("the main screen", activity) {
            activity.shown<PinCodeInputFragment>() == null && activity.shown<MainFragment>() != null
        }
        return activity.shown()!!
    }

    /** Unlocks, then opens the profile from the main screen and app settings from it; returns app settings. */
    fun appSettings(activity: MainActivity): AppSettingsFragment {
        unlock(activity).click(R.id.fragment_main_person_header)
        idleUntil("the profile", activity) { activity.shown<ProfileFragment>() != null }
        activity.shown<ProfileFragment>()!!.click(R.id.fragment_profile_app_settings_tv)
        idleUntil("app settings", activity) { activity.shown<AppSettingsFragment>() != null }
        return activity.shown()!!
    }

    /**
     * A user signs up on the stand-in server as the app's registration does (registration/new, the sign-in
     * page, registration/complete), played over HTTP; returns the user id and program id the server gave.
     */
    fun serverRegister(name: String, phone: String, email: String): Pair<String, String> {
        fun open(url: String, method: String = "GET", form: Map<String, String>? = null): HttpURLConnection =
            (URL(url).openConnection() as HttpURLConnection).apply {
                instanceFollowRedirects = false
                requestMethod = method
                if (form != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    outputStream.use { out ->
                        out.write(form.entries.joinToString("&") { (k, v) ->
                            URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8")
                        }.toByteArray())
                    }
                }
            }
        fun query(url: String): Map<String, String> = URL(url).query.split("&").associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val signIn = open(baseUrl + "mob/rs/registration/new", "POST", mapOf("os" to "android")).getHeaderField("Location")
        val q = query(signIn)
        val back = open(signIn.substringBefore("?"), "POST", mapOf(
            "state" to q.getValue("state"), "client_id" to q.getValue("client_id"),
            "redirect_uri" to q.getValue("redirect_uri"), "user_name" to name, "phone" to phone,
            "email" to email, "action" to "login"
        )).getHeaderField("Location")
        val code = query(back)
        val body = open(baseUrl + "mob/rs/registration/complete?code=" + code.getValue("code") + "&state=" +
            code.getValue("state")).inputStream.bufferedReader().readText()
        val json = com.google.gson.JsonParser.parseString(body).asJsonObject
        return json.get("user_id").asString to json.get("program_id").asString
    }

    /** Runs the main looper (and the stand-in server's answers) until [done] or 30 s. */
    fun idleUntil(what: String, activity: MainActivity? = null, done: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + 30_000_000_000L
        while (System.nanoTime() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what; ${activity?.dump() ?: ""}")
    }

    fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    inline fun <reified T : Fragment> MainActivity.shown(): T? =
        supportFragmentManager.fragments.lastOrNull { it is T && it.isVisible } as T?

    fun MainActivity.dump(): String = supportFragmentManager.let { fm ->
        "fragments " + fm.fragments.map { "${it.javaClass.simpleName}(visible=${it.isVisible})" } +
            ", back stack " + (0 until fm.backStackEntryCount).map { fm.getBackStackEntryAt(it).name } +
            ", dialog " + latestDialog()?.message() + ", texts " + fm.fragments.lastOrNull()?.view?.let { texts(it) }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun MainActivity.top(): Fragment? = supportFragmentManager.fragments.lastOrNull { it.isVisible }

    fun Fragment.click(id: Int) {
        assertTrue("view $id is shown", requireView().findViewById<View>(id)!!.performClick())
    }

    private val pinButtons = intArrayOf(
        R.id.btnPin0, R.id.btnPin1, R.id.btnPin2, R.id.btnPin3, R.id.btnPin4,
        R.id.btnPin5, R.id.btnPin6, R.id.btnPin7, R.id.btnPin8, R.id.btnPin9
    )

    fun Fragment.typePin(pin: String) {
        pin.forEach { click(pinButtons[it - '0']) }
        idle()
    }

    /** [register] with biometric sign-in switched on (a device with an enrolled fingerprint); installs [DeviceKeyStore]. */
    fun registerWithBiometrics() {
        val manager = app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowBiometricManager>(manager).setCanAuthenticate(true)
        register()
        DeviceKeyStore.install()
        val bio = component.securityStore()
        bio.setBioEnabled(true).subscribe()
        idleUntil("biometric sign-in set up") { bio.isBiometryConfigured() }
    }

    /** The system biometric prompt shown over this screen (androidx.biometric's model of it), or null when none is. */
    fun Fragment.biometricPrompt(): BiometricViewModel? =
        childFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment")?.let {
            it.javaClass.getDeclaredField("mViewModel").apply { isAccessible = true }.get(it) as BiometricViewModel
        }

    /** The device's part: the shown prompt reports the error [code] (BiometricPrompt.ERROR_*) as the system does. */
    fun BiometricViewModel.reportError(code: Int) {
        val error = Class.forName("androidx.biometric.BiometricErrorData")
            .getDeclaredConstructor(Int::class.javaPrimitiveType, CharSequence::class.java)
            .apply { isAccessible = true }.newInstance(code, "error $code")
        BiometricViewModel::class.java.getDeclaredMethod("setAuthenticationError", error.javaClass)
            .apply { isAccessible = true }.invoke(this, error)
        idle()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun Dialog.clickPositive() {
        assertTrue("positive button", findViewById<View>(android.R.id.button1)!!.performClick())
        idle()
    }

    fun Dialog.message(): String = findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ""
}
