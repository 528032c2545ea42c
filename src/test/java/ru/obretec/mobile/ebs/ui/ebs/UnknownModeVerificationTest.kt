package ru.obretec.mobile.ebs.ui.ebs

import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.ui.error.ErrorFragment

/**
 * A request whose mode the app does not know reads as VER_NONE; its verification component is the
 * unconfigured one, whose every step opens the error screen: the "not configured" system error is shown.
 */
@RunWith(RobolectricTestRunner::class)
class UnknownModeVerificationTest {
    companion object {
        @BeforeClass @JvmStatic fun up() = EbsTestHost.start()
        @AfterClass @JvmStatic fun down() = EbsTestHost.stop()
    }

    @Test
    fun requestInAnUnknownModeShowsTheNotConfiguredError() {
        val intent = EbsTestHost.request("VER_UNKNOWN_V9", "ebs.sdk.request.id" to "x-1")
        val activity = Robolectric.buildActivity(AuthEbsActivity::class.java, intent).setup().get()
        val shown = { EbsTestHost.fragments(activity).filterIsInstance<ErrorFragment>().firstOrNull()?.arguments?.toString() ?: "" }
        EbsTestHost.idleUntil(activity) { shown().isNotEmpty() }
        assertTrue("the not-configured error is shown: ${shown()}", shown().contains("EBS-SYS-001") && shown().contains("VER_NONE"))
        assertFalse("the request stays open on the error screen", activity.isFinishing)
    }
}
