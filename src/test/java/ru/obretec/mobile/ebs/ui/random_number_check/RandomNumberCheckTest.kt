/*
 * Walks from app settings to the random number check and back again for a registered user, with
 * the shared server started before the class and stopped after it. After each click, the test runs
 * the looper until the next screen or view appears, so every step waits on the state it needs
 * rather than on a fixed time.
 */
package ru.obretec.mobile.ebs.ui.random_number_check

import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.click
import ru.obretec.mobile.ebs.RegisteredUserApp.shown
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.ui.app_settings.AppSettingsFragment

/**
 * App settings' random number generator row opens the random number check; the check passes for a
 * registered user and its result's button leads back to app settings.
 */
@RunWith(RobolectricTestRunner::class)
class RandomNumberCheckTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun theRngRowRunsTheCheckAndItsResultLeadsBackToSettings() {
        RegisteredUserApp.register()
        val activity = RegisteredUserApp.launch()
        RegisteredUserApp.appSettings(activity).click(R.id.fragment_app_settings_rng_bio_cl)
        RegisteredUserApp.idleUntil("the random number check", activity) { activity.shown<RandomNumberCheckFragment>() != null }
        val check = activity.shown<RandomNumberCheckFragment>()!!
        check.click(R.id.fragment_random_number_button)
        // Kept as a lambda so that each call finds the title view anew, on the view as it is at
        // that moment.
        val title = { check.requireView().findViewById<TextView>(R.id.view_error_title)!! }
        // The result appears in the error-style view; its title becoming shown marks the end of
        // the check.
        RegisteredUserApp.idleUntil("the check's result", activity) { title().isShown }
        // The placeholder title string is the text the test takes to mean the generator passed.
        assertEquals("the generator passes", RegisteredUserApp.app.getString(R.string.random_number_check_placeholder_title),
            title().text.toString())
        check.click(R.id.view_error_primary_button)
        // Waits for both conditions: app settings visible again and the check screen no longer
        // shown.
        RegisteredUserApp.idleUntil("app settings again", activity) {
            activity.shown<AppSettingsFragment>() != null && activity.shown<RandomNumberCheckFragment>() == null
        }
    }
}
