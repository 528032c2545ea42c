package ru.obretec.mobile.ebs.ui.registration

import ru.obretec.mobile.ebs.StandInServer
import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.auth.AuthFragment
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.person.PersonalDataFragment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * What the registration tests share: the one stand-in server of the test run ([StandInServer]),
 * the app from its launcher intent, the main looper run until a screen shows, and the host's part of
 * the sign-in WebView (Robolectric renders none): fetch the page the app loaded, submit it, and hand
 * the redirect to the app's own WebViewClient.
 */
object RegistrationRun {

    private var running: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    fun startServer() = StandInServer.start()

    /** The server stays up for the next test class (see [StandInServer]). */
    fun stopServer() = Unit

    val base: String get() = System.getProperty("ebs.api.url")

    /** The app from its launcher intent (the one started before, if any, closed first), a new user who granted the phone and location permissions. */
    fun launch(): MainActivity {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        running?.pause()?.stop()?.destroy()
        running = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        return running!!.get()
    }

    /** Runs the main looper (the app's network and SKZI work run on their own threads) until [done] or 90 s. */
    fun runUntil(done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isVisible }

    inline fun <reified T : Fragment> FragmentActivity.awaitScreen(): T {
        runUntil { shown<T>() != null }
        val fragment = shown<T>()
        assertNotNull("${T::class.java.simpleName} shown; fragments: ${supportFragmentManager.fragments}", fragment)
        return fragment!!
    }

    /** The host's part: GET the sign-in page the app loaded, submit it as [name], return the redirect. */
    fun signIn(pageUrl: String, name: String, action: String = "login"): String {
        val page = (URL(local(pageUrl)).openConnection() as HttpURLConnection).run {
            assertTrue("sign-in page answers 200 for $pageUrl", responseCode == 200)
            inputStream.bufferedReader().readText()
        }
        val formAction = Regex("<form method=\"post\" action=\"([^\"]+)\"").find(page)!!.groupValues[1]
        val fields = Regex("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").findAll(page)
            .associate { it.groupValues[1] to it.groupValues[2].replace("&quot;", "\"").replace("&amp;", "&") } +
            mapOf("user_name" to name, "phone" to "+79001234567", "email" to "user@mail.example", "action" to action)
        val body = fields.entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        return (URL(local(formAction)).openConnection() as HttpURLConnection).run {
            instanceFollowRedirects = false
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            outputStream.use { it.write(body.toByteArray()) }
            assertTrue("sign-in redirects", responseCode == 302)
            getHeaderField("Location")
        }
    }

    /** A sign-in host the server names under `.gosuslugi.ru` (stub/sign-in-base) is reached at 127.0.0.1 by the test's client. */
    fun local(url: String): String = url.replace(Regex("//[^/:?]+\\.gosuslugi\\.ru"), "//127.0.0.1")

    /**
     * From the launcher to the sign-in: Auth screen, its log-in button, the registration screen's
     * WebView loading the page that `rs/registration/new` named; the page is submitted and its redirect
     * handed to the app's EsiaWebViewClient. Returns whether the client took the redirect.
     */
    fun signInFromStart(activity: MainActivity, name: String, action: String = "login"): Boolean {
        activity.awaitScreen<AuthFragment>()
        activity.findViewById<View>(R.id.vLoginButton)!!.performClick()
        val esia = activity.awaitScreen<EsiaAuthRegistrationFragment>()
        return submit(esia.requireView().findViewById(Id.vWebView), name, action)
    }

    /** The host's part in [webView]: the page it loaded submitted as [name], the redirect handed to its WebViewClient. */
    fun submit(webView: WebView, name: String, action: String = "login"): Boolean {
        runUntil { shadowOf(webView).lastLoadedUrl != null }
        val pageUrl = shadowOf(webView).lastLoadedUrl
        assertNotNull("the WebView loads the sign-in page", pageUrl)
        assertTrue("the page is the stand-in's sign-in: $pageUrl", pageUrl.contains("/esia/aas/oauth2/ac?"))
        val redirect = signIn(pageUrl, name, action)
        @Suppress("DEPRECATION")
        return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
    }

    /** The texts shown under [view], in order. */
    fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> if (view.isShown && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A new user from the launcher to the personal-data consent screen. */
    fun registerToPersonalData(name: String): MainActivity {
        val activity = launch()
        assertTrue("the app's WebViewClient takes the sign-in redirect", signInFromStart(activity, name))
        activity.awaitScreen<PersonalDataFragment>()
        return activity
    }

    /**
     * On the RNG seeding screen: starts it, drags a finger over the dialog's RNG view until the
     * progress is full; returns the progress shown.
     */
    fun seedRng(activity: MainActivity): Int {
        val start = activity.awaitScreen<StartRngBioRegistrationFragment>()
        start.requireView().findViewById<View>(R.id.fragment_registration_start_rng_bio_button).performClick()
        val dialogOf = { start.childFragmentManager.fragments.filterIsInstance<RngBioDialogFragment>().firstOrNull() }
        assertTrue("the RNG dialog opens", runUntil { dialogOf()?.view != null })
        val dialog = dialogOf()!!.requireView()
        val rng = dialog.findViewById<View>(R.id.vRngView)
        val progress = dialog.findViewById<android.widget.ProgressBar>(R.id.vRngBioRegistrationProgress)
        drag(rng) { progress.progress >= 100 }
        return progress.progress
    }

    /** A finger put on [view] and moved over it, up to 300 moves, until [done]. */
    fun drag(view: View, done: () -> Boolean = { false }) {
        val t = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        for (i in 1..300) {
            if (done()) break
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, android.view.MotionEvent.ACTION_MOVE, 5f + i % 97, 5f + i / 3, 0))
        }
    }

    /** A new user from the launcher through consent and RNG seeding to the SKZI licence refusal. */
    fun registerToLicenceGate(name: String): MainActivity {
        val activity = registerToPersonalData(name)
        activity.findViewById<View>(R.id.fragment_personal_data_btn_accept)!!.performClick()
        assertTrue("the RNG pool filled", seedRng(activity) >= 100)
        activity.awaitScreen<ru.obretec.mobile.ebs.ui.error.ErrorFragment>()
        return activity
    }

    /**
     * The state the registration leaves past the SKZI licence registration (which always refuses
     * here): the crypto provider's registration record (`crypto/soft_token/args.bin`, the seed it
     * keeps, written on a licence OK) through the app's FileManager, then as `AppManagerImpl.startAuth`
     * goes on after it, through the app's session classes: the signed-in user and program id saved as
     * registered, and the security lock step.
     */
    fun setStatePastLicenceGate(activity: MainActivity) {
        val component = (activity.application as ru.obretec.mobile.ebs.App).injector.getAppComponent()
        component.keyStore().createFile("crypto/soft_token", "args.bin")!!
            .writeBytes(java.security.SecureRandom().generateSeed(32))
        val session = component.appInteractor()
        component.sessionPrefs().startAuth(session.primaryAccount, session.authEvent).blockingAwait()
        (session.sslDevice as security.api.SecurityInteractor).lockSecurity().blockingAwait()
    }

    /** A form POST to the stand-in server; returns the answer's body. */
    fun post(path: String, form: String): String = (URL(base + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        outputStream.use { it.write(form.toByteArray()) }
        assertTrue("POST $path answered $responseCode", responseCode == 200)
        inputStream.bufferedReader().readText()
    }
}
