package ru.obretec.mobile.ebs.tour

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.obretec.mobile.ebs.ui.ebs.EbsTestHost
import ru.obretec.mobile.ebs.ui.registration.RegistrationRun
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader

/**
 * Starts the app for a person: the Application and the launcher Activity of the manifest, under Robolectric,
 * and runs commands on it. Not a test (surefire does not pick *Tour classes); run it with tools/run-app.sh.
 *
 *   tree                 print the view tree (class, id, text, bounds) of the activity and the dialogs showing
 *   click <id>|"<text>"  click the view with that id name, or the first one showing that text
 *   type <id> <text>     put text into an EditText
 *   signin <name>        the host's part of the sign-in WebView: submit the page it loaded as <name>
 *   refuse               the same, refusing the sign-in
 *   drag <id>            drag a finger over the view
 *   wait <seconds>       run the app's main looper that long (its network and SKZI work run on other threads)
 *   shot <file.png>      screenshot of the window (needs native graphics: Linux x86_64, macOS, Windows)
 *   back                 press Back
 *   quit
 * The user has granted the app's permissions (phone, location, camera, microphone): Robolectric shows no request.
 * After each command it prints the activities the app asked the system to start, and the result once the activity
 * finishes. Arguments ebs.sdk.request.<name>=<value> (mode among them) start AuthEbsActivity as a calling app does,
 * with the EBS_AUTH intent and those extras, instead of the launcher.
 */
object Tour {
    @JvmStatic
    fun main(args: Array<String>) {
        // The session runs inside Robolectric's own class loader: hand it the commands through a system property.
        val (extras, commands) = args.partition { it.startsWith("ebs.sdk.request.") && '=' in it }
        extras.forEach { System.setProperty(it.substringBefore('='), it.substringAfter('=')) }
        if (commands.isNotEmpty()) System.setProperty("tour.commands", commands.joinToString(" "))
        val native = System.getProperty("tour.graphics") != "legacy" && nativeGraphicsAvailable()
        val session = if (native) NativeTourSession::class.java else LegacyTourSession::class.java
        val result = JUnitCore().run(Request.method(session, "run"))
        result.failures.forEach { System.err.println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }

    /** nativeruntime-dist-compat 1.0.19 ships native/linux/x86_64, mac and windows libraries, none for Linux on Arm. */
    private fun nativeGraphicsAvailable(): Boolean {
        val os = System.getProperty("os.name").lowercase()
        val arch = System.getProperty("os.arch").lowercase()
        return when {
            os.contains("linux") -> arch == "amd64" || arch == "x86_64"
            else -> true
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NativeTourSession : TourSession(screenshots = true)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LegacyTourSession : TourSession(screenshots = false)

abstract class TourSession(private val screenshots: Boolean) {
    private lateinit var activity: Activity

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        EbsTestHost.grantDevicePermissions()
        // The system's app chooser, which every phone has (the mail to support goes through it).
        val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
        shadowOf(context.packageManager).addActivityIfNotPresent(chooser)
        shadowOf(context.packageManager).addIntentFilterForActivity(chooser,
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val extras = System.getProperties().stringPropertyNames().filter { it.startsWith("ebs.sdk.request.") }
        val launch = if (extras.isEmpty()) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            else EbsTestHost.request(System.getProperty("ebs.sdk.request.mode", ""), *extras.map { it to System.getProperty(it) }.toTypedArray())
        val info = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        println("app ${context.packageName}: ${context.javaClass.name}, ${launch.action} ${info.name}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        activity = Robolectric.buildActivity(cls, launch).setup().get()
        idle()
        tree()
        if (!reported()) return

        val script = System.getProperty("tour.commands")
        if (script != null) {
            script.split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { if (!run(it)) return }
        } else {
            val input = BufferedReader(InputStreamReader(System.`in`))
            while (true) {
                print("> "); System.out.flush()
                val line = input.readLine() ?: return
                if (line.isNotBlank() && !run(line.trim())) return
            }
        }
    }

    /** Runs one command; false to stop. */
    private fun run(command: String): Boolean {
        val word = command.substringBefore(' ')
        val rest = command.substringAfter(' ', "").trim()
        try {
            when (word) {
                "tree" -> tree()
                "click" -> { find(rest).performClick(); idle(); println("clicked $rest"); tree() }
                "signin", "refuse" -> {
                    val webView = roots().flatMap { all(it) }.filterIsInstance<WebView>().first()
                    println("redirect taken: " + RegistrationRun.submit(webView, rest, if (word == "refuse") "deny" else "login")); idle(); tree()
                }
                "drag" -> { RegistrationRun.drag(find(rest)); idle(); tree() }
                "wait" -> { idle(rest.toLong() * 1000); tree() }
                "type" -> {
                    val view = find(rest.substringBefore(' ')) as EditText
                    view.setText(rest.substringAfter(' ', "")); idle(); tree()
                }
                "shot" -> shot(File(rest.ifEmpty { "target/screen.png" }))
                "back" -> { activity.onBackPressed(); idle(); if (!activity.isFinishing) tree() }
                "quit", "exit" -> return false
                else -> println("commands: tree | click <id>|\"<text>\" | type <id> <text> | signin <name> | refuse | drag <id> | wait <seconds> | shot <file.png> | back | quit")
            }
        } catch (e: Throwable) {
            println("! $command: $e")
        }
        return reported()
    }

    /** Prints the activities the app asked the system to start, and the result if the activity finished; false then. */
    private fun reported(): Boolean {
        while (true) println("activity started: " + describe(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break))
        if (!activity.isFinishing) return true
        val result = shadowOf(activity).resultIntent?.extras
        val code = shadowOf(activity).resultCode
        println("(activity finished) result code $code" + if (code == Activity.RESULT_OK) " (RESULT_OK)" else "")
        result?.keySet()?.sorted()?.forEach { @Suppress("DEPRECATION") println("  $it=${result.get(it)}") }
        return false
    }

    private fun describe(i: Intent): String = listOfNotNull(i.action, i.dataString, i.component?.className,
        @Suppress("DEPRECATION") i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { "(" + describe(it) + ")" }).joinToString(" ")

    /** Runs the main looper for [ms] of real time, the app's other threads going on meanwhile. */
    private fun idle(ms: Long = 1000) {
        val end = System.currentTimeMillis() + ms
        RegistrationRun.runUntil { System.currentTimeMillis() >= end }
    }

    private fun root(): View = activity.window.decorView

    /** The activity's window and the windows of the dialogs showing over it. */
    private fun roots(): List<View> = listOf(root()) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    private fun find(what: String): View {
        if (what.startsWith("\"")) {
            val text = what.trim('"')
            return roots().reversed().flatMap { all(it) }.firstOrNull { it is TextView && it.text.toString() == text && it.isShown }
                ?: error("no view shows \"$text\"")
        }
        val id = activity.resources.getIdentifier(what, "id", activity.packageName)
        require(id != 0) { "no id named $what" }
        return roots().reversed().firstNotNullOfOrNull { it.findViewById(id) } ?: error("id $what is not on screen")
    }

    private fun all(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(all(v.getChildAt(i)))
    }

    private fun tree() {
        fun dump(v: View, depth: Int) {
            if (v.visibility == View.GONE) return
            val id = if (v.id != View.NO_ID) try { " #" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
            val text = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else ""
            val hidden = if (v.visibility != View.VISIBLE) " (invisible)" else ""
            println("  ".repeat(depth) + v.javaClass.simpleName + id + text + hidden + " [${v.left},${v.top} ${v.width}x${v.height}]")
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
        }
        roots().forEach { dump(it, 0) }
    }

    private fun shot(file: File) {
        if (!screenshots) { println("no screenshot: native graphics not available here (use Linux x86_64)"); return }
        val view = root()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${view.width}x${view.height} -> $file")
    }
}
