package ru.obretec.mobile.ebs

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import org.junit.AfterClass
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
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The app starts as a new user sees it: the manifest's Application builds the DI graph, the launcher
 * Activity (MainActivity) routes by the auth state (NONE on a fresh install) to the Auth screen with the
 * splash over it, the splash checks the app version against the stand-in server (tools/stub-server.sh,
 * started here as a separate process on a free port, reached through the BuildConfig setting ebs.api.url)
 * and then gives way to the Auth screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        private var server: Process? = null

        @BeforeClass
        @JvmStatic
        fun startStubServer() {
            // Test classes share the sandbox, whose BuildConfig keeps the address it read first: reuse its port.
            val port = System.getProperty("ebs.api.url")?.let { java.net.URI(it).port } ?: ServerSocket(0).use { it.localPort }
            val process = ProcessBuilder("bash", "tools/stub-server.sh", port.toString())
                .directory(File(System.getProperty("user.dir")))
                .redirectErrorStream(true)
                .start()
            server = process
            val listening = CountDownLatch(1)
            thread(isDaemon = true) {
                process.inputStream.bufferedReader().forEachLine { line ->
                    println("[stub] $line")
                    if (line.contains("listening")) listening.countDown()
                }
            }
            assertTrue("stand-in server started", listening.await(90, TimeUnit.SECONDS))
            // Read once by BuildConfig, which the sandbox loads after this.
            System.setProperty("ebs.api.url", "http://localhost:$port/")
        }

        @AfterClass
        @JvmStatic
        fun stopStubServer() {
            server?.destroy()
            server?.waitFor(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun newUserSeesAuthScreenAfterSplash() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
        assertTrue("Application from the manifest", activity.application is App)

        val looper = shadowOf(Looper.getMainLooper())
        val fragments = { activity.supportFragmentManager.fragments }
        var splashSeen = false
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (fragments().any { it is SplashScreenFragment }) splashSeen = true
            looper.idleFor(Duration.ofMillis(50))
            if (fragments().any { it is SplashScreenFragment }) splashSeen = true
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
