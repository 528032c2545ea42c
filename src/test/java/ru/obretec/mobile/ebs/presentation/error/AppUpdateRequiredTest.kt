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
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment

/**
 * The stand-in server names a lowest allowed app version (2.5.0) above the app's own (2.4.0, the
 * manifest's versionName): the splash's version check stops with the update error; a lowest Android
 * version above the device's stops it with the one that leads to the device settings.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateRequiredTest {

    companion object {
        /** The app's address must be set before the Application (and BuildConfig) is made. */
        @BeforeClass
        @JvmStatic
        fun address() { StandInApp.port }
    }

    @After
    fun stopServer() = StandInApp.stopServer()

    @Test
    fun tooOldAppVersionShowsUpdateErrorOnSplash() {
        StandInApp.startServer()
        assertEquals(200, StandInApp.post("stub/versions", "os" to "android", "current_major_version" to "2.5.0"))

        val activity = StandInApp.launch()
        val errorView = {
            activity.shown().filterIsInstance<SplashScreenFragment>().firstOrNull()
                ?.view?.findViewById<View>(R.id.vErrorView)?.takeIf { it.isShown }
        }
        assertTrue("the splash shows an error", StandInApp.idleUntil { errorView() != null })
        assertEquals(activity.getString(R.string.msg_err_expanse_major_app_version_title),
            errorView()!!.findViewById<TextView>(R.id.view_error_title).text.toString())
        assertEquals(activity.getString(R.string.msg_err_expanse_major_app_version_text),
            errorView()!!.findViewById<TextView>(R.id.view_error_message).text.toString())
        assertTrue("the splash stays", activity.shown().any { it is SplashScreenFragment })
    }

    @Test
    fun tooOldAndroidShowsSettingsErrorOnSplash() {
        StandInApp.startServer()
        assertEquals(200, StandInApp.post("stub/versions", "os" to "android", "current_major_os_version" to "99"))

        val activity = StandInApp.launch()
        val errorView = {
            activity.shown().filterIsInstance<SplashScreenFragment>().firstOrNull()
                ?.view?.findViewById<View>(R.id.vErrorView)?.takeIf { it.isShown }
        }
        assertTrue("the splash shows an error", StandInApp.idleUntil { errorView() != null })
        assertEquals(activity.getString(R.string.msg_err_expanse_os_app_version_title),
            errorView()!!.findViewById<TextView>(R.id.view_error_title).text.toString())
        assertEquals(activity.getString(R.string.error_view__button__goto_settings),
            errorView()!!.findViewById<TextView>(R.id.view_error_primary_button).text.toString())
    }
}
