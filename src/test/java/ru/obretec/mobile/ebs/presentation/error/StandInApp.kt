package ru.obretec.mobile.ebs.presentation.error

import ru.obretec.mobile.ebs.StandInServer
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.ui.main.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The app as AppStartTest starts it: the one stand-in server of the test run ([StandInServer]), which these
 * tests may stop and start again on its port, and MainActivity launched with the launcher intent.
 */
object StandInApp {
    val port: Int get() = StandInServer.port

    fun startServer() = StandInServer.start()

    fun stopServer() = StandInServer.stop()

    /** POSTs a form to the stand-in server (its test hooks under stub/). */
    fun post(path: String, vararg form: Pair<String, String>): Int {
        val connection = URL("http://localhost:$port/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { out ->
            out.write(form.joinToString("&") { "${it.first}=${it.second}" }.toByteArray())
        }
        return connection.responseCode.also { connection.disconnect() }
    }

    /** GETs a path of the stand-in server (e.g. its stub/state) and returns the body. */
    fun get(path: String): String =
        (URL("http://localhost:$port/$path").openConnection() as HttpURLConnection).run {
            inputStream.bufferedReader().use { it.readText() }.also { disconnect() }
        }

    /** POSTs a form to [url] as a browser would and returns the redirect it answers with. */
    fun submit(url: String, vararg form: Pair<String, String>): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { out ->
            out.write(form.joinToString("&") { "${it.first}=${java.net.URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray())
        }
        assertTrue("redirected", connection.responseCode in 300..399)
        return connection.getHeaderField("Location").also { connection.disconnect() }
    }

    fun launch(): MainActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
    }

    /** Runs the main looper (and lets the app's IO threads work) until [done] holds or 30 s pass. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    fun MainActivity.shown(): List<Fragment> = supportFragmentManager.fragments.filter { it.isVisible }
}
