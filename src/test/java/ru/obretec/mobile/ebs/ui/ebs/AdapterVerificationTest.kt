/*
 * Both tests share one set-up: a user is created on the server through StubHttp.registeredUser,
 * the app is registered with that user's ids, device permissions are granted, and the server's
 * sign-in base is changed. The finally block posts the base again so the change does not outlast
 * the test. Each request first waits for the licence error. EbsTestHost.pastLicence then loads the
 * crypto state, and the test navigates to EsiaAuthEbsScreen itself, because the app's own flow
 * stopped at the error.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.app.Activity
import android.view.View
import android.webkit.WebView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.EsiaAuthEbsScreen
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun

/**
 * A bank-adapter request (VER_ADAPTER_V1) from another app, for a registered user. StartEbs's key check is behind
 * the GOST TLS licence (always refused here), so the test goes on from the state past it to the sign-in step the
 * contract routes to: the adapter's `public/authentication?sid=` (its cookie kept) names the sign-in page, whose
 * redirect the app takes to the adapter with the cookie (the completion address), then the recording and upload
 * over the GOST TLS client; the adapter's `public/result` (cookie, state, verify_token) names the second sign-in,
 * whose redirect gives the verification address, and the result goes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class AdapterVerificationTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = EbsTestHost.start()
        @AfterClass @JvmStatic fun down() = EbsTestHost.stop()
    }

    @Test
    fun adapterRequestRunsThroughTheAdapter() {
        val base = "http://localhost:${EbsTestHost.port}/"
        val name = "Kuznetsov Kuzma Kuzmich"
        // The pair is (user_id, program_id), taken from the registration-complete response.
        val (userId, programId) = StubHttp.registeredUser(base, name)
        RegisteredUserApp.register(userId, programId)
        val app = RuntimeEnvironment.getApplication() as App
        EbsTestHost.grantDevicePermissions()
        // The app's adapter check wants the sign-in host under .gosuslugi.ru (the test's client maps it back).
        StubHttp.call(base + "stub/sign-in-base", mapOf("base" to "http://esia.gosuslugi.ru:${EbsTestHost.port}/esia/"))
        try {
            val intent = EbsTestHost.request("VER_ADAPTER_V1", "ebs.sdk.request.id" to "adapter-1",
                "ebs.sdk.request.info_system" to "bank", "ebs.sdk.request.adapter_uri" to base, "ebs.sdk.request.sid" to "bank-sid-2")
            val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
            val fragments = { EbsTestHost.fragments(activity) }
            val error = { EbsTestHost.error(activity) }
            // The first outcome expected is an error screen; the assertion below requires it to be
            // the licence refusal.
            EbsTestHost.idleUntil(activity) { error().isNotEmpty() }
            assertTrue("the key check stops at the licence: ${error()}", error().contains("SkziException"))
            EbsTestHost.pastLicence(app, base)

            // Yields the WebView of the most recent EsiaAuthEbsFragment, or null while none has a
            // view.
            val webView = { fragments().lastOrNull { it is EsiaAuthEbsFragment }?.view?.findViewById<WebView>(Id.vWebView) }
            // Waits until a page has loaded, or until an error containing Exception appears. It
            // then submits the sign-in as the given name, and passes the resulting redirect to the
            // app's WebViewClient. A true return means the app intercepts the redirect instead of
            // loading it in the WebView.
            fun signIn(step: String): String {
                assertTrue("$step: sign-in page loads: ${error()} ${fragments()}",
                    EbsTestHost.idleUntil(activity) { webView()?.let { shadowOf(it).lastLoadedUrl } != null || error().contains("Exception") })
                val redirect = RegistrationRun.signIn(shadowOf(webView()).lastLoadedUrl, name)
                // The String overload of shouldOverrideUrlLoading is deprecated, hence the
                // suppression.
                @Suppress("DEPRECATION")
                assertTrue("$step: the app takes the redirect", shadowOf(webView()).webViewClient.shouldOverrideUrlLoading(webView(), redirect))
                return redirect
            }
            activity.router.navigateTo(EsiaAuthEbsScreen)
            signIn("first")
            // Waiting for either outcome and then requiring no error makes an error screen fail
            // quickly instead of timing out.
            assertTrue("on to the recording: ${error()} ${fragments()}",
                EbsTestHost.idleUntil(activity) { fragments().any { it is BioStartEbsFragment } || error().isNotEmpty() } && error().isEmpty())
            fragments().first { it is BioStartEbsFragment }.requireView().findViewById<View>(R.id.vBioStartStartButton).performClick()
            // Each poll calls record, which taps the record button when it is ready and restarts
            // the send animation. The loop stops at finish, at an error, or when a sign-in
            // fragment is visible again for the second sign-in.
            EbsTestHost.idleUntil(activity) {
                EbsTestHost.record(activity)
                activity.isFinishing || error().isNotEmpty() || fragments().any { it is EsiaAuthEbsFragment && it.isVisible }
            }
            // If the activity already finished, no second sign-in is attempted.
            if (!activity.isFinishing) signIn("second")
            EbsTestHost.idleUntil(activity) { activity.isFinishing || error().isNotEmpty() }
            val shadow = shadowOf(activity)
            assertTrue("the result goes back to the caller: ${error()} ${fragments()}", activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadow.resultCode)
            val code = shadow.resultIntent.getStringExtra("ebs.sdk.response.code")
            // The response code carries the adapter's verification address with this request's
            // sid.
            assertTrue("the adapter's verification address: $code", code!!.contains("public/verification?sid=bank-sid-2"))
        } finally {
            StubHttp.call(base + "stub/sign-in-base", mapOf("base" to ""))
        }
    }

    @Test
    fun secondBankRequestGoesToItsOwnAdapter() {
        val base = "http://localhost:${EbsTestHost.port}/"
        val (userId, programId) = StubHttp.registeredUser(base, "Sokolov Semyon Semyonovich")
        RegisteredUserApp.register(userId, programId)
        val app = RuntimeEnvironment.getApplication() as App
        EbsTestHost.grantDevicePermissions()
        StubHttp.call(base + "stub/sign-in-base", mapOf("base" to "http://esia.gosuslugi.ru:${EbsTestHost.port}/esia/"))
        try {
            // Each call builds a fresh activity for its own request. It returns the loaded sign-in
            // URL, or the error screen's arguments if no page loaded.
            fun signInStep(id: String, adapterUri: String): String {
                val intent = EbsTestHost.request("VER_ADAPTER_V1", "ebs.sdk.request.id" to id,
                    "ebs.sdk.request.info_system" to "bank", "ebs.sdk.request.adapter_uri" to adapterUri, "ebs.sdk.request.sid" to "sid-$id")
                val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
                val error = { EbsTestHost.error(activity) }
                EbsTestHost.idleUntil(activity) { error().isNotEmpty() }
                EbsTestHost.pastLicence(app, base)
                activity.router.navigateTo(EsiaAuthEbsScreen)
                val page = {
                    EbsTestHost.fragments(activity).lastOrNull { it is EsiaAuthEbsFragment }?.view
                        ?.findViewById<WebView>(Id.vWebView)?.let { shadowOf(it).lastLoadedUrl }
                }
                EbsTestHost.idleUntil(activity) { page() != null || error().isNotEmpty() }
                return page() ?: error()
            }
            val first = signInStep("bank-a", base + "bank-a/")
            // The adapter URI under bank-a/ has no adapter on the server, so this request ends on
            // an error whose arguments mention ErrorInfo.
            assertTrue("the first bank's address has no adapter: $first", first.contains("ErrorInfo"))
            val second = signInStep("bank-b", base)
            // The second request, pointed at base, reaches the sign-in page. So each request uses
            // its own adapter_uri rather than the one from the previous request.
            assertTrue("the second bank's adapter names the sign-in page: $second", second.startsWith("http://esia.gosuslugi.ru"))
        } finally {
            StubHttp.call(base + "stub/sign-in-base", mapOf("base" to ""))
        }
    }
}
