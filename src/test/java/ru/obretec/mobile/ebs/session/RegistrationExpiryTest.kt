package ru.obretec.mobile.ebs.session

import app.model.info.SessionState
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.RegisteredUserApp
import ru.obretec.mobile.ebs.RegisteredUserApp.shown
import ru.obretec.mobile.ebs.ui.auth.AuthFragment
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment
import java.util.concurrent.TimeUnit

/**
 * A registration (its RNG bio registration time) older than 180 days lapses: the app's start clears the
 * session (the PIN) and the RNG bio registration and shows the Auth screen, where registration begins again.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationExpiryTest {

    companion object {
        @BeforeClass @JvmStatic fun start() = RegisteredUserApp.startServer()
        @AfterClass @JvmStatic fun stop() = RegisteredUserApp.stopServer()
    }

    @Test
    fun aRegistrationOlderThan180DaysIsClearedAtStart() {
        RegisteredUserApp.register(now = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(181))
        val activity = RegisteredUserApp.launch()
        RegisteredUserApp.idleUntil("the Auth screen", activity) {
            activity.shown<AuthFragment>() != null && activity.shown<SplashScreenFragment>() == null
        }
        val session = RegisteredUserApp.component.appInteractor()
        assertEquals("the PIN is gone", "", session.token)
        assertFalse("the RNG bio registration is gone", session.isPending)
        assertEquals("a registration to be completed again", SessionState.UNCONFIGURED_RNGBIO, session.authState)
    }
}
