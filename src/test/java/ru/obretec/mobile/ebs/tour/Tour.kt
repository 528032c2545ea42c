package ru.obretec.mobile.ebs.tour

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader

/**
 * Starts the app for a person: the Application and the launcher Activity of the manifest, under Robolectric,
 * and runs commands on it. Not a test (surefire does not pick *Tour classes); run it with tools/run-app.sh.
 *
 *   tree                 print the view tree (class, id, text, bounds)
 *   click <id>|"<text>"  click the view with that id name, or the first one showing that text
 *   type <id> <text>     put text into an EditText
 *   shot <file.png>      screenshot of the window (needs native graphics: Linux x86_64, macOS, Windows)
 *   back                 press Back
 *   quit
 */
object Tour {
    @JvmStatic
    fun main(args: Array<String>) {
        // The session runs inside Robolectric's own class loader: hand it the commands through a system property.
        if (args.isNotEmpty()) System.setProperty("tour.commands", args.joinToString(" "))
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
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        println("app ${context.packageName}: ${context.javaClass.name}, launcher ${info.name}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        activity = Robolectric.buildActivity(cls, launch).setup().get()
        idle()
        tree()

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
                "type" -> {
                    val view = find(rest.substringBefore(' ')) as EditText
                    view.setText(rest.substringAfter(' ', "")); idle(); tree()
                }
                "shot" -> shot(File(rest.ifEmpty { "target/screen.png" }))
                "back" -> { activity.onBackPressed(); idle(); if (activity.isFinishing) println("(activity finished)") else tree() }
                "quit", "exit" -> return false
                else -> println("commands: tree | click <id>|\"<text>\" | type <id> <text> | shot <file.png> | back | quit")
            }
        } catch (e: Exception) {
            println("! $command: $e")
        }
        return true
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun root(): View = activity.window.decorView

    private fun find(what: String): View {
        if (what.startsWith("\"")) {
            val text = what.trim('"')
            return all(root()).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }
                ?: error("no view shows \"$text\"")
        }
        val id = activity.resources.getIdentifier(what, "id", activity.packageName)
        require(id != 0) { "no id named $what" }
        return activity.findViewById(id) ?: error("id $what is not on screen")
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
        dump(root(), 0)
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
