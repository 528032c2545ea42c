package ru.obretec.mobile.ebs.session

import android.os.SystemClock
import org.junit.AfterClass
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.shown
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment
import java.time.Duration

/**
 * Session: an unlocked app that comes back from the background within 20 minutes stays open; after 20
 * minutes it asks for the PIN again.
 */
@RunWith(RobolectricTestRunner::class)
// SessionManagerImpl and TimeoutChecks read the time: instrumented, they read the host's (Robolectric's)
// clock, which the test moves on while the app is in the background.
@Config(instrumentedPackages = ["ru.obretec.mobile.ebs.session", "app.codec"])
class SessionTimeoutTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun backFromBackgroundAfterTwentyMinutesAsksForThePinAgain() {
        // The registration time is on the clock the instrumented checks read.
        RegisteredUserApp.register(now = SystemClock.uptimeMillis())
        // As the device does before the app starts: lifecycle-process's initializer (a manifest provider)
        // starts ProcessLifecycleOwner, whose background/foreground events the session follows.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val controller = RegisteredUserApp.launchController()
        val activity = controller.get()
        RegisteredUserApp.unlock(activity)

        controller.pause().stop()
        RegisteredUserApp.idle(1000)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(19))
        controller.restart().resume()
        RegisteredUserApp.idle(1000)
        assertNull("19 minutes away: no PIN", activity.shown<PinCodeInputFragment>())

        val events = RegisteredUserApp.component.appLifecycleManager().events.test()
        controller.pause().stop()
        RegisteredUserApp.idle(1000)
        val away = RegisteredUserApp.component.appInteractor().createdOnAt
        ShadowSystemClock.advanceBy(Duration.ofMinutes(20))
        controller.restart().resume()
        RegisteredUserApp.idle(1000)
        val state = "events ${events.valueCount()}, away at $away, now ${SystemClock.uptimeMillis()}, " +
            "auth ${RegisteredUserApp.component.appInteractor().authState}"
        RegisteredUserApp.idleUntil("the PIN asked again ($state)", activity) {
            activity.shown<PinCodeInputFragment>() != null && activity.shown<SplashScreenFragment>() == null
        }
    }
}
