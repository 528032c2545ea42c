/*
 * Runs the PIN check of a registered user in the Robolectric-hosted app against the shared server,
 * which the companion starts once before the class's tests and stops after them. Each test
 * registers the user, launches the activity and reaches the PIN screen. It then types PINs and
 * reads two things: the session store's attempt counter and the latest dialog. Finally it runs the
 * main looper until the expected screen shows. The three tests cover the attempt countdown with
 * its ten-minute block, the forgotten-PIN path, and the block dialog's positive button leading to
 * the ESIA sign-in page.
 */
package ru.obretec.mobile.ebs.ui.pin

import android.Manifest
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.click
import ru.obretec.mobile.ebs.RegisteredUserApp.clickPositive
import ru.obretec.mobile.ebs.RegisteredUserApp.latestDialog
import ru.obretec.mobile.ebs.RegisteredUserApp.message
import ru.obretec.mobile.ebs.RegisteredUserApp.shown
import ru.obretec.mobile.ebs.RegisteredUserApp.top
import ru.obretec.mobile.ebs.RegisteredUserApp.typePin
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment
import ru.obretec.mobile.ebs.ui.main.MainFragment
import ru.obretec.mobile.ebs.ui.registration.EsiaAuthRegistrationFragment
import java.time.Duration

/**
 * A registered user starts the app: the PIN screen in CHECK mode is on top of the main screen. Wrong PINs
 * cost a try each, the last try is warned of, none left blocks input for 10 minutes; then the right PIN
 * opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
// The PIN rules read the time in these packages: instrumented, they read the host's (Robolectric's) clock,
// which the test moves on by ten minutes.
@Config(instrumentedPackages = ["ru.obretec.mobile.ebs.presentation.pin", "ru.obretec.mobile.ebs.common.interactor.pio"])
class PinCheckTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun wrongPinsWarnThenBlockForTenMinutesThenRightPinOpensMain() {
        RegisteredUserApp.register()
        val activity = RegisteredUserApp.launch()
        // Waits for the splash to be gone as well as for the PIN screen to show, so the view
        // checks below run on the PIN screen alone.
        RegisteredUserApp.idleUntil("the PIN screen") {
            activity.shown<PinCodeInputFragment>() != null && activity.shown<SplashScreenFragment>() == null
        }
        val pin = activity.shown<PinCodeInputFragment>()!!
        val app = RegisteredUserApp.app
        // The description text is what tells CHECK mode apart; the visible forgot-PIN link is a
        // second sign of it.
        assertEquals("CHECK mode", app.getString(R.string.pin_code_input_description_enter_pin),
            pin.requireView().findViewById<TextView>(R.id.vDescription)!!.text.toString())
        assertEquals("forgot PIN offered", View.VISIBLE, pin.requireView().findViewById<View>(R.id.vForgotPin)!!.visibility)

        // The attempt counter is read straight from the session store rather than from the screen.
        val pio = RegisteredUserApp.component.sessionStore()
        repeat(3) { pin.typePin("000000") }
        // Worked count: the counter is 5 when full (as the restored value at the end shows), so
        // three wrong PINs leave 2.
        assertEquals("three tries spent", 2, pio.getAttempts())
        // With two tries still left, no dialog appears yet.
        assertNull("no dialog yet", latestDialog())

        // The fourth wrong PIN leaves one try, which brings up the warning dialog.
        pin.typePin("111111")
        assertEquals("one try left is warned of", app.getString(R.string.pin_code_input_warning_message), latestDialog()?.message())
        latestDialog()!!.dismiss()

        // The fifth wrong PIN spends the last try and brings up the block dialog instead.
        pin.typePin("222222")
        assertEquals("no try left blocks", app.getString(R.string.pin_code_input_block_message), latestDialog()?.message())
        latestDialog()!!.cancel()
        // Idling lets the main looper handle the cancelled dialog before more input is typed.
        RegisteredUserApp.idle()

        // Blocked: even the right PIN is refused until the deadline.
        pin.typePin(RegisteredUserApp.PIN.take(1))
        // Only the first digit of the stored PIN was typed, yet the test expects the block dialog
        // back, so the block is checked before a full PIN is.
        assertEquals("still blocked", app.getString(R.string.pin_code_input_block_message), latestDialog()?.message())
        latestDialog()!!.cancel()
        RegisteredUserApp.idle()

        // Ten minutes is the block length the test expects; the clock is moved forward rather than
        // waited on.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        assertTrue("input allowed again after 10 minutes", pio.isPinSet())
        pin.typePin(RegisteredUserApp.PIN)
        RegisteredUserApp.idleUntil("the main screen", activity) {
            activity.shown<PinCodeInputFragment>() == null && activity.shown<MainFragment>() != null
        }
        // After the right PIN, the counter is expected back at the full 5.
        assertEquals("attempts restored", 5, pio.getAttempts())
        assertNotNull(activity.shown<MainFragment>())
    }

    @Test
    fun forgotPinClearsItAndOpensEsiaRegistration() {
        RegisteredUserApp.register()
        val activity = RegisteredUserApp.launch()
        val pin = RegisteredUserApp.pinScreen(activity)
        // The forgot-PIN link asks for confirmation first; the dialog's positive button gives it.
        pin.click(R.id.vForgotPin)
        latestDialog()!!.clickPositive()
        RegisteredUserApp.idleUntil("the ESIA registration screen", activity) {
            activity.shown<EsiaAuthRegistrationFragment>() != null
        }
        // The test expects the interactor's token to be empty once the PIN is cleared.
        assertEquals("the stored PIN is gone", "", RegisteredUserApp.component.appInteractor().token)
    }

    /** Five wrong PINs block it; the block dialog's "Войти заново" leads to the ESIA sign-in page, not to a new PIN. */
    @Test
    fun blockDialogSignInAgainLoadsTheEsiaSignInPage() {
        RegisteredUserApp.register()
        // The phone and location permissions are granted before launch, so the app already holds
        // them when it starts.
        shadowOf(RegisteredUserApp.app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = RegisteredUserApp.launch()
        val pin = RegisteredUserApp.pinScreen(activity)
        // Five wrong PINs use up all five tries, so the dialog read next is the block one.
        repeat(5) { pin.typePin("000000") }
        assertEquals(RegisteredUserApp.app.getString(R.string.pin_code_input_block_message), latestDialog()?.message())
        latestDialog()!!.clickPositive()
        // Returns null until the ESIA fragment, its view and its WebView exist and a URL has been
        // loaded; the WebView's shadow records the last URL because Robolectric renders no page.
        val loaded = { activity.shown<EsiaAuthRegistrationFragment>()?.view?.findViewById<WebView>(Id.vWebView)?.let { shadowOf(it).lastLoadedUrl } }
        RegisteredUserApp.idleUntil("the sign-in page loaded", activity) { loaded()?.contains("/esia/aas/oauth2/ac?") == true }
        // With the sign-in screen on top, the block led to sign-in rather than to setting a new
        // PIN.
        assertTrue("the sign-in on top, no new PIN", activity.top() is EsiaAuthRegistrationFragment)
    }
}
