/*
 * Launches AuthEbsActivity with an EBS_AUTH intent in demo mode and moves through the screens by
 * polling the fragment list with EbsTestHost.idleUntil. Inside the wait it taps whichever button
 * is currently visible and enabled. The outcome is read from the activity's shadow once it is
 * finishing: the result code and the ebs.sdk.response.* extras. A second test presses back on the
 * first screen and expects a cancelled result.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.Manifest
import android.app.Activity
import android.view.View
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.android.R

/**
 * Demo mode (ebs.sdk.request.mode = VER_DEMO_V1) from another app's EBS_AUTH request: BioStart with the demo
 * dialog, BioRecord with the liveness stand-in, BioSend, and the result back to the caller; no network needed.
 */
@RunWith(RobolectricTestRunner::class)
class DemoVerificationTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = EbsTestHost.start()
        @AfterClass @JvmStatic fun down() = EbsTestHost.stop()
    }

    @Test
    fun demoRequestRunsToItsEnd() {
        // Only the mode and a request id are set; no adapter URI or sid is passed.
        val intent = EbsTestHost.request("VER_DEMO_V1", "ebs.sdk.request.id" to "demo-1")
        val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
        val fragments = { EbsTestHost.fragments(activity) }
        EbsTestHost.idleUntil(activity) { fragments().any { it is BioStartEbsFragment } }
        val start = fragments().first { it is BioStartEbsFragment }
        // Camera and audio permissions are granted just before the start button is pressed, so the
        // recording screen can open.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        start.requireView().findViewById<View>(R.id.vBioStartStartButton).performClick()
        EbsTestHost.idleUntil(activity) { fragments().any { it is BioRecordEbsFragment } }
        // Counts the record taps. The button is tapped each time it is visible and enabled, and
        // the check below expects at least two taps before BioSend appears.
        var clicks = 0
        EbsTestHost.idleUntil(activity) {
            val rec = fragments().firstOrNull { it is BioRecordEbsFragment }?.view?.findViewById<View>(R.id.vRecordButton)
            if (rec != null && rec.visibility == View.VISIBLE && rec.isEnabled) { rec.performClick(); clicks++ }
            fragments().any { it is BioSendEbsFragment } || activity.isFinishing
        }
        assertTrue("the recording steps were done and BioSend shown", clicks >= 2 && fragments().any { it is BioSendEbsFragment })
        EbsTestHost.idleUntil(activity) {
            val btn = fragments().firstOrNull { it is BioSendEbsFragment }?.view?.findViewById<View>(R.id.vFragEbsHandleBiActionButton)
            // hasOnClickListeners keeps the loop from tapping the button before its listener is
            // set; it keeps tapping until the activity finishes.
            if (btn != null && btn.visibility == View.VISIBLE && btn.hasOnClickListeners()) btn.performClick()
            activity.isFinishing
        }
        val shadow = shadowOf(activity)
        assertTrue("the activity finished", activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // All three response extras are checked: status, the echoed mode and the path.
        assertEquals("SUCCESS", shadow.resultIntent.getStringExtra("ebs.sdk.response.status"))
        assertEquals("VER_DEMO_V1", shadow.resultIntent.getStringExtra("ebs.sdk.response.mode"))
        assertEquals("path.help.main", shadow.resultIntent.getStringExtra("ebs.sdk.response.path"))
    }

    @Test
    fun cancelledRequestReturnsResultCanceled() {
        val intent = EbsTestHost.request("VER_DEMO_V1", "ebs.sdk.request.id" to "demo-2")
        val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
        EbsTestHost.idleUntil(activity) { EbsTestHost.fragments(activity).any { it is BioStartEbsFragment } }
        // Back on the first screen ends the request, and the caller receives RESULT_CANCELED.
        activity.onBackPressed()
        EbsTestHost.idleUntil(activity) { activity.isFinishing }
        val shadow = shadowOf(activity)
        assertTrue("the activity finished", activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
    }
}
