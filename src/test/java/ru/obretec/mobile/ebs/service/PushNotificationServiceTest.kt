package ru.obretec.mobile.ebs.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.push.mapper.PushMessageIntents
import com.google.firebase.messaging.RemoteMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.obretec.mobile.ebs.PastPinApp
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment

/**
 * Push for a registered user: the host (FCM) delivers a message to the app's PushNotificationService, which posts a
 * notification; its tap starts MainActivity, which asks for the PIN first. A new FCM token goes to the stand-in
 * server's push endpoint for the user's program id.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = PastPinApp.startServer()
        @AfterClass @JvmStatic fun stop() = PastPinApp.stopServer()
    }

    @Test
    fun pushShowsNotificationWhoseTapOpensThePin() {
        val posted = postedFor("New deposit" to "Open it remotely")
        val app = RuntimeEnvironment.getApplication()
        assertEquals(1, posted.size)
        val notification = posted.single()
        assertEquals("New deposit", shadowOf(notification).contentTitle.toString())
        assertEquals("Open it remotely", shadowOf(notification).contentText.toString())

        notification.contentIntent.send()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        val pin = PastPinApp.awaitFragment(activity, PinCodeInputFragment::class.java)
        assertTrue("the PIN screen is in front", PastPinApp.await(activity) {
            PastPinApp.fragments(activity).lastOrNull { it.isVisible && it.parentFragment == null } === pin
        })
    }

    @Test
    fun eachOfTwoNotificationsOpensItsOwnMessage() {
        val posted = postedFor("New deposit" to "Open it remotely", "Office hours" to "Open on Saturday")
        val app = RuntimeEnvironment.getApplication()
        assertEquals(2, posted.size)
        val (first, second) = listOf("New deposit", "Office hours").map { title ->
            posted.single { shadowOf(it).contentTitle.toString() == title }
        }

        second.contentIntent.send()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("Office hours", PushMessageIntents.fromIntent(started)?.title)
        assertEquals("Open on Saturday", PushMessageIntents.fromIntent(started)?.body)

        first.contentIntent.send()
        assertEquals("New deposit", PushMessageIntents.fromIntent(shadowOf(app).nextStartedActivity)?.title)
    }

    @Test
    fun newTokenReachesTheServer() {
        val (userId, programId) = PastPinApp.register("Sidorova Anna Petrovna")
        PastPinApp.storeRegistration(userId, programId)
        val service = Robolectric.buildService(PushNotificationService::class.java).create().get()
        // FCM hands a new token to the running service, not in the instant it is created: the service's push
        // presenter subscribes to its token queue on an io thread.
        Thread.sleep(1000)
        service.onNewToken("fcm-token-42")

        val deadline = System.currentTimeMillis() + 20_000
        var kept = ""
        while (System.currentTimeMillis() < deadline && !kept.contains("fcm-token-42")) {
            Thread.sleep(200)
            kept = PastPinApp.http("GET", "${PastPinApp.base}mob/rs/person/push", bearer = programId).body
        }
        assertTrue("token kept by the server: $kept", kept.contains("\"fcm-token-42\""))
    }

    /** For a registered user, FCM delivers each (title, body) message to the service; returns the posted notifications. */
    private fun postedFor(vararg messages: Pair<String, String>): List<Notification> {
        val (userId, programId) = PastPinApp.register()
        PastPinApp.storeRegistration(userId, programId)
        val service = Robolectric.buildService(PushNotificationService::class.java).create().get()
        messages.forEach { (title, body) ->
            service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", title).addData("body", body).build())
        }
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications
    }
}
