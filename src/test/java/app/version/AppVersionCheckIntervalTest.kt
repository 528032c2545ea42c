package app.version

import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.ebs.core.api.expanse.exception.MajorAppVersionExpanseException
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.presentation.error.StandInApp
import ru.obretec.mobile.ebs.presentation.error.StandInApp.shown
import ru.obretec.mobile.ebs.ui.auth.AuthFragment
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment

/**
 * The version check as the code has it: the splash's forced check at the start stores its time, an
 * unforced check within 24 hours asks no server; a forced one sees the server's new lowest version, and
 * after that failure the unforced check no longer passes either.
 */
@RunWith(RobolectricTestRunner::class)
class AppVersionCheckIntervalTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun address() { StandInApp.port }
    }

    @After
    fun stopServer() = StandInApp.stopServer()

    @Test
    fun unforcedCheckWaitsADayUnlessTheLastCheckFailed() {
        StandInApp.startServer()
        val activity = StandInApp.launch()
        assertTrue("the start's check passed", StandInApp.idleUntil {
            activity.shown().any { it is AuthFragment } && activity.shown().none { it is SplashScreenFragment }
        })
        val checker = (activity.application as App).injector.getAppComponent().expanseInteractor()

        StandInApp.post("stub/versions", "os" to "android", "current_major_version" to "2.5.0")
        assertNull("checked within the day: no new check", checker.checkAppVersion(false).blockingGet())
        assertTrue(checker.checkAppVersion(true).blockingGet() is MajorAppVersionExpanseException)
        assertTrue(checker.checkAppVersion(false).blockingGet() is MajorAppVersionExpanseException)
    }
}
