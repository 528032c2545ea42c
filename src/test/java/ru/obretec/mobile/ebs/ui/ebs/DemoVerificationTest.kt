package ru.obretec.mobile.ebs.ui.ebs

import android.app.Activity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DemoVerificationTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = EbsTestHost.start()
        @AfterClass @JvmStatic fun down() = EbsTestHost.stop()
    }

    @Test
    fun demoRequestRunsToItsEnd() {
        val intent = EbsTestHost.request("VER_DEMO_V1", "ebs.sdk.request.id" to "demo-1")
        val controller = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup()
        val activity = controller.get()
        EbsTestHost.idleUntil(activity) { EbsTestHost.fragments(activity).any { it is BioStartEbsFragment } }
        println("FRAGMENTS: " + EbsTestHost.fragments(activity) + " finishing=" + activity.isFinishing)
        assertTrue(EbsTestHost.fragments(activity).any { it is BioStartEbsFragment })
    }

    @Test
    fun cancelledRequestReturnsResultCanceled() {
        val intent = EbsTestHost.request("VER_DEMO_V1", "ebs.sdk.request.id" to "demo-2")
        val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
        EbsTestHost.idleUntil(activity) { EbsTestHost.fragments(activity).isNotEmpty() }
        activity.onBackPressedDispatcher.onBackPressed()
        EbsTestHost.idleUntil(activity) { activity.isFinishing }
        val shadow = shadowOf(activity)
        println("RESULT: " + shadow.resultCode + " " + shadow.resultIntent?.extras?.keySet())
        assertTrue("the activity finished", activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
    }
}
