package ru.obretec.mobile.ebs.presentation.error

import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.presentation.error.StandInApp.shown
import ru.obretec.mobile.ebs.ui.auth.AuthFragment
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment

/**
 * The app starts while the stand-in server is down: the splash's version check fails to connect and the
 * splash shows the connection error; once the server is up, its retry button runs the check again and the
 * splash gives way to the Auth screen.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectionErrorTest {

    companion object {
        /** The app's address must be set before the Application (and BuildConfig) is made. */
        @BeforeClass
        @JvmStatic
        fun address() { StandInApp.port }
    }

    @After
    fun stopServer() = StandInApp.stopServer()

    @Test
    fun splashShowsConnectionErrorAndRetriesOnceServerIsBack() {
        StandInApp.port // the app's address names a port nothing listens on yet
        val activity = StandInApp.launch()
        val errorView = {
            activity.shown().filterIsInstance<SplashScreenFragment>().firstOrNull()
                ?.view?.findViewById<View>(R.id.vErrorView)?.takeIf { it.isShown }
        }
        assertTrue("the splash shows an error", StandInApp.idleUntil { errorView() != null })
        assertEquals(activity.getString(R.string.error_view__title__internet_connection),
            errorView()!!.findViewById<TextView>(R.id.view_error_title).text.toString())

        StandInApp.startServer()
        errorView()!!.findViewById<View>(R.id.view_error_primary_button).performClick()
        assertTrue("the retry passes and the Auth screen shows; fragments: ${activity.shown()}",
            StandInApp.idleUntil {
                activity.shown().any { it is AuthFragment } && activity.shown().none { it is SplashScreenFragment }
            })
    }
}
