package ru.obretec.mobile.ebs

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.ui.auth.AuthFragment
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.splash.SplashScreenFragment
import java.time.Duration

/**
 * The app starts as a new user sees it: the manifest's Application builds the DI graph, the launcher
 * Activity (MainActivity) routes by the auth state (NONE on a fresh install) to the Auth screen with the
 * splash over it, the splash checks the app version against the stand-in server (StandInServer, reached
 * through the BuildConfig setting ebs.api.url)
 * and then gives way to the Auth screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStubServer() = StandInServer.start()
    }

    @Test
    fun newUserSeesAuthScreenAfterSplash() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Created first, so that the splash is seen however fast the version check comes back: the
        // screens open once the navigator is set, on resume.
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcher).create()
        val activity = controller.get()
        var splashSeen = false
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (f is SplashScreenFragment) splashSeen = true
            }
        }, true)
        controller.start().postCreate(null).resume().visible()
        assertTrue("Application from the manifest", activity.application is App)

        val looper = shadowOf(Looper.getMainLooper())
        val fragments = { activity.supportFragmentManager.fragments }
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            if (fragments().any { it is AuthFragment } && fragments().none { it is SplashScreenFragment }) break
            Thread.sleep(50)
        }

        assertTrue("the splash screen showed first", splashSeen)
        val auth: Fragment? = fragments().firstOrNull { it is AuthFragment }
        assertNotNull("the Auth screen is shown; fragments: ${fragments()}", auth)
        assertTrue("the Auth screen is visible", auth!!.isVisible)
        assertEquals("the splash gave way after the version check", 0, fragments().count { it is SplashScreenFragment })
    }
}
