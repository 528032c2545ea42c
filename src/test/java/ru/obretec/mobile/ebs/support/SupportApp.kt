package ru.obretec.mobile.ebs.support

import ru.obretec.mobile.ebs.StandInServer
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import app.model.info.ProgramId
import app.model.info.UserId
import app.sdk.core.domain.impl.security.storage.SecurityStorageImpl
import app.settings.PrefsStorage
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.obretec.ebs.security.storage.Sha256Signer
import ru.obretec.mobile.ebs.App
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.di2.StorageModule
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Duration

/**
 * Shared by the help/FAQ/support/chat tests: the stand-in server (as AppStartTest starts it), a user registered on it
 * through its own sign-in flow, the state that registration leaves in the app (program id and user id in the
 * session prefs, the security layer past its licence step, a PIN), and the app started with the launcher intent.
 */
object SupportApp {
    lateinit var base: String

    /** The one stand-in server of the test run (see [StandInServer]). */
    fun startServer() {
        StandInServer.start()
        base = "http://localhost:${StandInServer.port}/"
    }

    /** Kept running for the JVM's other test classes (see [StandInServer]). */
    fun stopServer() {}

    class Http(val code: Int, val location: String?, val body: String)

    fun http(method: String, path: String, form: Map<String, String>? = null): Http {
        val c = URL(if (path.startsWith("http")) path else base + path).openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        c.requestMethod = method
        if (form != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { out ->
                out.write(form.entries.joinToString("&") { "${enc(it.key)}=${enc(it.value)}" }.toByteArray())
            }
        }
        val code = c.responseCode
        val body = (if (code < 400) c.inputStream else c.errorStream)?.use { String(it.readBytes()) } ?: ""
        return Http(code, c.getHeaderField("Location"), body)
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun query(url: String): Map<String, String> = url.substringAfter('?').split('&').associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun jsonField(json: String, name: String) =
        Regex("\"$name\"\\s*:\\s*\"([^\"]*)\"").find(json)!!.groupValues[1]

    /** Registers a user through the server's registration + sign-in flow; with [ebs] also as a bank office would. */
    fun registerOnServer(name: String, phone: String, email: String, ebs: Boolean): Pair<String, String> {
        val signIn = query(http("POST", "mob/rs/registration/new", mapOf("device" to "test")).location!!)
        val back = http("POST", "esia/aas/oauth2/ac", mapOf("state" to signIn.getValue("state"),
            "client_id" to signIn.getValue("client_id"), "redirect_uri" to signIn.getValue("redirect_uri"),
            "user_name" to name, "phone" to phone, "email" to email, "action" to "login"))
        val code = query(back.location!!)
        val done = http("GET", "mob/rs/registration/complete?code=${enc(code.getValue("code"))}&state=${enc(code.getValue("state"))}")
        val ids = jsonField(done.body, "user_id") to jsonField(done.body, "program_id")
        if (ebs) http("POST", "stub/ebs-register", mapOf("program_id" to ids.second))
        return ids
    }

    /** What a finished registration leaves in the app, written through the app's own storage classes. */
    fun setUpRegistered(userId: String, programId: String, pin: String) {
        val app = RuntimeEnvironment.getApplication() as App
        val component = app.injector.getAppComponent()
        // The key storage the app's session and security state live in, built as StorageModule builds it.
        val m = StorageModule()
        val storage = m.createCachedKeyStorage(m.createCompositeKeyStorage(m.createFirstKeyStorage(app, m.createKeysetConfig()),
            m.createPrefsKeyStorage(app)), m.createCacheStrategy())
        val prefs = PrefsStorage(storage)
        prefs.startAuth(UserId(userId), ProgramId(programId)).blockingAwait()
        prefs.login(UserId(userId), ProgramId(programId)).blockingAwait()
        component.appInteractor().token = Sha256Signer(app).sign(pin, "pin")
        // The security layer past its (always refused) licence step: the crypto args in place, the rng bio fresh.
        File(app.filesDir, "crypto/soft_token/args.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }
        SecurityStorageImpl(storage, component.appInteractor().sessionConfig).timeout = System.currentTimeMillis()
    }

    fun launch(): MainActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()
    }

    /** Runs the main looper (and lets the app's background work finish) until [done] or the timeout. */
    fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    fun fragments(activity: MainActivity): List<Fragment> =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }

    inline fun <reified T : Fragment> shown(activity: MainActivity): T? =
        fragments(activity).filterIsInstance<T>().firstOrNull { it.isVisible }

    /** Starts the app for a registered user and unlocks it with the PIN, as the user does, to the main screen. */
    fun startUnlocked(pin: String = "111111"): MainActivity {
        val activity = launch()
        assertTrue("PIN screen; fragments: ${fragments(activity)}",
            idleUntil { shown<PinCodeInputFragment>(activity) != null })
        val pinScreen = shown<PinCodeInputFragment>(activity)!!.requireView()
        val buttons = intArrayOf(R.id.btnPin0, R.id.btnPin1, R.id.btnPin2, R.id.btnPin3, R.id.btnPin4,
            R.id.btnPin5, R.id.btnPin6, R.id.btnPin7, R.id.btnPin8, R.id.btnPin9)
        pin.forEach { pinScreen.findViewById<View>(buttons[it - '0']).performClick(); idleUntil(100) { false } }
        assertTrue("PIN screen gone after the PIN; fragments: ${fragments(activity)}",
            idleUntil { fragments(activity).none { it is PinCodeInputFragment } })
        return activity
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every visible view of the activity's window, of a shown dialog and of a shown popup (a menu). */
    fun roots(activity: MainActivity): List<View> =
        (listOfNotNull(activity.window.decorView, org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView) +
            org.robolectric.util.ReflectionHelpers.getField<List<View>>(android.view.WindowManagerGlobal.getInstance(), "mViews")).distinct()

    fun findByText(root: View, text: String): View? = when {
        root is TextView && root.isShown && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findByText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the view showing [text] (on the screen or in a dialog), waiting for it to appear. */
    fun clickText(activity: MainActivity, text: String) {
        val found = idleUntil { roots(activity).any { findByText(it, text) != null } }
        assertTrue("\"$text\" shown; texts: ${roots(activity).flatMap { texts(it) }}; fragments: ${fragments(activity)}", found)
        val view = roots(activity).firstNotNullOf { findByText(it, text) }
        val item = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is android.widget.AdapterView<*> }
        if (item != null) (item.parent as android.widget.AdapterView<*>).let { it.performItemClick(item, it.getPositionForView(item), 0) }
        else (generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view).performClick()
    }

    /** A registered user (in the biometric system) with the app unlocked and the help tab open. */
    fun openHelp(): MainActivity {
        val (userId, programId) = registerOnServer("Иванов Иван Иванович", "+79001234567", "ivan@mail.example", ebs = true)
        setUpRegistered(userId, programId, "111111")
        val activity = startUnlocked("111111")
        val helpTab = activity.findViewById<View>(R.id.main_bottom_menu_item_help)
        assertTrue("the bottom menu shows for a registered user; fragments: ${fragments(activity)}", idleUntil { helpTab.isShown })
        helpTab.performClick()
        assertTrue("help screen", idleUntil { shown<ru.obretec.mobile.ebs.ui.help.HelpBaseFragment>(activity) != null })
        return activity
    }

    /** From the help tab to the FAQ, as the user goes (the last help topic). */
    fun openFaq(): MainActivity {
        val activity = openHelp()
        val topics = shown<ru.obretec.mobile.ebs.ui.help.HelpBaseFragment>(activity)!!.requireView()
            .findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fragment_help_recycler_view)
        idleUntil { (topics.adapter?.itemCount ?: 0) > 0 }
        topics.scrollToPosition(topics.adapter!!.itemCount - 1)
        clickText(activity, activity.getString(R.string.about_faq_button_text))
        assertTrue("FAQ screen", idleUntil { shown<ru.obretec.mobile.ebs.ui.about.faq.FaqFragment>(activity) != null })
        return activity
    }

    fun serverState(path: String) = http("GET", path).body

    fun chat(activity: MainActivity) = shown<ru.obretec.mobile.ebs.ui.omni_chat.OmniChatFragment2>(activity)?.view

    /** From the FAQ into the support chat, signed in on the chat server (send enabled). The chat client is a fresh one,
     *  as at a process start (Robolectric keeps the SDK's static client between tests). */
    fun openChat(): MainActivity {
        ru.rt.omni_ui.core.OmniChat.rebuildInstance(RuntimeEnvironment.getApplication())
        val activity = openFaq()
        activity.findViewById<View>(R.id.vFragFaqOmniChatButton).performClick()
        assertTrue("the chat signs in on the chat server (send enabled)", idleUntil {
            serverState("chat/state").contains(ru.rt.omni_ui.core.OmniChat.getInstance().clientId) &&
                chat(activity)?.findViewById<View>(R.id.send_imageview)?.let { it.isShown && it.isEnabled } == true
        })
        return activity
    }
}
