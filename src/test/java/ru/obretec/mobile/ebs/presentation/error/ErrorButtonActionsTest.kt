/*
 * Presses the error screen's primary button once for each ErrorButtonAction, all in one test, and
 * checks what each press does. press() gets a started app from app(), opens an ErrorFragment
 * titled with the action's name, waits for it and clicks its button. The test then looks at the
 * visible fragments, the latest dialog, the recorded activity starts, or whether the activity is
 * finishing and what result intent it holds. Actions that leave the activity finishing make app()
 * launch a fresh MainActivity, which is why they come last.
 */
package ru.obretec.mobile.ebs.presentation.error

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.core.component.navigation.NavigationAction
import ru.obretec.mobile.ebs.error.ErrorButtonAction
import ru.obretec.mobile.ebs.error.ErrorButtonAction.*
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.error.ErrorScreenType
import ru.obretec.mobile.ebs.presentation.base.getScreenData
import ru.obretec.mobile.ebs.presentation.error.StandInApp.shown
import ru.obretec.mobile.ebs.support.model.contact.SupportInfo
import ru.obretec.mobile.ebs.ui.auth.AuthFragment
import ru.obretec.mobile.ebs.ui.ebs.AuthEbsActivity
import ru.obretec.mobile.ebs.ui.error.ErrorFragment
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.main.MainFragment
import ru.obretec.mobile.ebs.ui.registration.EsiaAuthRegistrationFragment
import ru.obretec.mobile.ebs.ui.support.ContactSupportFragment
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment

/**
 * The started app opens its error screen (through its Router, as its presenters do) with one button action
 * at a time; pressing the button does what the action says: a screen of the app, a system screen, the
 * store page, or leaving the app.
 */
@RunWith(RobolectricTestRunner::class)
class ErrorButtonActionsTest {

    companion object {
        /** The app's address must be set before the Application (and BuildConfig) is made. */
        @BeforeClass
        @JvmStatic
        fun address() { StandInApp.port }
    }

    /**
     * Stops the server after the test, freeing its port for the next class's start().
     */
    @After
    fun stopServer() = StandInApp.stopServer()

    /**
     * The activity reused from one press to the next; app() replaces it once it is finishing.
     */
    private var activity: MainActivity? = null

    /** The app started and past its splash (launched anew after an action closed it). */
    private fun app(): MainActivity {
        // A finishing activity, such as one after CLOSE_APP or BACK_TO_BANK_APP, is dropped, so
        // the next press runs on a new launch.
        activity?.takeUnless { it.isFinishing }?.let { return it }
        val started = StandInApp.launch()
        // Waits until the splash has given way to the Auth screen, so every press starts from the
        // same screen past the splash.
        assertTrue(StandInApp.idleUntil {
            started.shown().any { it is AuthFragment } && started.shown().none { it is SplashScreenFragment }
        })
        return started.also { activity = it }
    }

    /** Opens the error screen with [action] on its button and presses it. */
    private fun press(action: ErrorButtonAction): MainActivity {
        val activity = app()
        // Calling navigate() on the object that deviceInfoProvider() returns opens the screen
        // described by the ErrorInfo, here as a fragment.
        val router = (activity.application as App).injector.getAppComponent().deviceInfoProvider()
        // The title carries the action's name, and the stack trace carries a text that the support
        // check later reads back from the support screen's arguments.
        router.navigate(ErrorInfo(titleText = action.name, primaryButtonAction = action,
            errorStackTrace = "trace of $action", errorScreenType = ErrorScreenType.FRAGMENT), NavigationAction.NAVIGATE_TO)
        // Matches only the newest ErrorFragment whose title is this action's name, so error
        // screens left over from earlier presses are never clicked.
        val screen = {
            activity.shown().filterIsInstance<ErrorFragment>().lastOrNull()?.view
                ?.takeIf { it.findViewById<TextView>(R.id.view_error_title).text == action.name }
        }
        assertTrue("the error screen for $action shows", StandInApp.idleUntil { screen() != null })
        screen()!!.findViewById<TextView>(R.id.view_error_primary_button).performClick()
        // Returned for the caller's checks; it may be finishing after the click, which the next
        // app() call handles.
        return activity
    }

    /**
     * Polls for a visible fragment of the class what, giving up after idleUntil's 30 s.
     */
    private fun shows(activity: MainActivity, what: Class<*>) =
        StandInApp.idleUntil { activity.shown().any { what.isInstance(it) } }

    /**
     * The next activity start that Robolectric recorded for activity; null when none was recorded,
     * which the callers' !! turns into a test failure.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun eachButtonActionDoesWhatItSays() {
        StandInApp.startServer()

        press(OPEN_CONTACT_SUPPORT_SCREEN).let {
            assertTrue("support", shows(it, ContactSupportFragment::class.java))
            val support = it.shown().filterIsInstance<ContactSupportFragment>().first()
            // The ErrorInfo's stack trace reaches the support screen as SupportInfo.stackTrace in
            // its arguments.
            assertEquals("the question carries the trace", "trace of $OPEN_CONTACT_SUPPORT_SCREEN",
                support.arguments.getScreenData<SupportInfo>()!!.stackTrace)
        }
        assertTrue("ESIA sign-in", shows(press(OPEN_ESIA_AUTH_REGISTRATION_SCREEN), EsiaAuthRegistrationFragment::class.java))
        assertTrue("main", shows(press(OPEN_MAIN_SCREEN), MainFragment::class.java))
        assertTrue("repeat: main", shows(press(REPEAT_ACTION), MainFragment::class.java))
        assertTrue("repeat security: ESIA sign-in", shows(press(REPEAT_SECURITY_ACTION), EsiaAuthRegistrationFragment::class.java))
        assertTrue("repeat EBS sign-in: main", shows(press(REPEAT_ESIA_EBS_VERIFICATION), MainFragment::class.java))
        press(CHANGE_CHECK_SUM_NEGATIVE_APPROVE).let {
            // This action shows a confirmation dialog; it is dismissed so that no dialog stays
            // open before the next press.
            assertTrue("asks again to confirm", StandInApp.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            ShadowDialog.getLatestDialog().dismiss()
        }

        press(UPDATE_APP).let {
            // idleUntil { true } runs the main looper for one 50 ms step and returns, giving the
            // click's work time to record the store intent before it is read.
            StandInApp.idleUntil { true }
            val intent = started(it)!!
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("market://details?id=ru.obretec.mobile.ebs", intent.dataString)
        }
        press(OPEN_SYSTEM_SETTINGS_SCREEN).let {
            StandInApp.idleUntil { true }
            assertEquals(Settings.ACTION_SETTINGS, started(it)!!.action)
            // Besides starting the settings screen, this action removes its own error screen,
            // which is found by its title.
            assertTrue("the error screen left", StandInApp.idleUntil {
                it.shown().filterIsInstance<ErrorFragment>().none { f ->
                    f.view?.findViewById<TextView>(R.id.view_error_title)?.text == OPEN_SYSTEM_SETTINGS_SCREEN.name
                }
            })
        }
        press(OPEN_DEVICE_SETTINGS).let {
            StandInApp.idleUntil { true }
            val intent = started(it)!!
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
            assertEquals("package:ru.obretec.mobile.ebs", intent.dataString)
        }

        // From here on, each action leaves the activity finishing, so every press launches
        // MainActivity again through app().
        press(CLOSE_APP).let { assertTrue("closed", StandInApp.idleUntil { it.isFinishing }) }
        press(BACK_TO_BANK_APP).let {
            assertTrue("returned to the caller", StandInApp.idleUntil { it.isFinishing })
            // The result handed back to the caller carries its status under
            // ebs.sdk.response.status, and a failed verification answers FAILURE.
            assertEquals("the failed verification's answer", "FAILURE",
                shadowOf(it).resultIntent.getStringExtra("ebs.sdk.response.status"))
        }
        press(OPEN_MAIN_SCREEN_FROM_VERIFICATION).let {
            assertTrue("returned to the caller", StandInApp.idleUntil { it.isFinishing })
            assertEquals("path.main", shadowOf(it).resultIntent.getStringExtra("ebs.sdk.response.path"))
            assertEquals("SUCCESS", shadowOf(it).resultIntent.getStringExtra("ebs.sdk.response.status"))
        }
        press(REPEAT_VERIFICATION).let {
            assertTrue("returned to the caller", StandInApp.idleUntil { it.isFinishing })
            assertEquals("CANCELLED", shadowOf(it).resultIntent.getStringExtra("ebs.sdk.response.status"))
        }
        press(OPEN_DEMO_VERIFICATION_SCREEN).let {
            assertTrue("left for the verification", StandInApp.idleUntil { it.isFinishing })
            // The activity finishes after starting AuthEbsActivity, whose name is read from the
            // recorded intent's component.
            assertEquals(AuthEbsActivity::class.java.name, started(it)!!.component!!.className)
        }
    }
}
