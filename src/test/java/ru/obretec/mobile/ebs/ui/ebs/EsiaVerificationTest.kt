package ru.obretec.mobile.ebs.ui.ebs

import android.app.Activity
import android.webkit.WebView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun

/**
 * An ESIA request (VER_BASE_ESIA_V1) from another app, for a registered user (ESIA and the biometric system):
 * StartEbs checks the version and the registration status (no key check for the ESIA base), the sign-in page
 * the caller named (the stand-in bank's authorize address) loads in EsiaAuthEbs, its redirect goes through the
 * app's WebViewClient, the status is asked again and the code and state go back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class EsiaVerificationTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = EbsTestHost.start()
        @AfterClass @JvmStatic fun down() = EbsTestHost.stop()
    }

    @Test
    fun esiaRequestGetsTheSignInCodeAndState() {
        val base = "http://localhost:${EbsTestHost.port}/"
        val (userId, programId) = StubHttp.registeredUser(base, "Sidorov Sidor Sidorovich")
        RegisteredUserApp.register(userId, programId)
        EbsTestHost.grantDevicePermissions()
        val authorize = StubHttp.call(base + "public/authentication?sid=bank-sid-1").location!!

        val intent = EbsTestHost.request("VER_BASE_ESIA_V1", "ebs.sdk.request.id" to "esia-1",
            "ebs.sdk.request.info_system" to "bank", "ebs.sdk.request.esia_verification_uri" to authorize)
        val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
        val fragments = { EbsTestHost.fragments(activity) }
        val error = { EbsTestHost.error(activity) }
        val webView = { fragments().filterIsInstance<EsiaAuthEbsFragment>().firstOrNull()?.view?.findViewById<WebView>(Id.vWebView) }
        EbsTestHost.idleUntil(activity) { webView()?.let { shadowOf(it).lastLoadedUrl } != null || error().isNotEmpty() }
        assertEquals("the caller's sign-in page loads: ${error()} ${fragments()}", authorize, shadowOf(webView()).lastLoadedUrl)

        val redirect = RegistrationRun.signIn(authorize, "Sidorov Sidor Sidorovich")
        @Suppress("DEPRECATION")
        assertTrue("the app takes the redirect", shadowOf(webView()).webViewClient.shouldOverrideUrlLoading(webView(), redirect))
        EbsTestHost.idleUntil(activity) { activity.isFinishing || error().isNotEmpty() }
        val shadow = shadowOf(activity)
        assertTrue("the result goes back to the caller: ${error()} ${fragments()}", activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(StubHttp.query(redirect, "code"), shadow.resultIntent.getStringExtra("ebs.sdk.response.code"))
        assertEquals(StubHttp.query(authorize, "state"), shadow.resultIntent.getStringExtra("ebs.sdk.response.state"))
    }
}
