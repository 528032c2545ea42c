package ru.obretec.mobile.ebs.service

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
        val (userId, programId) = PastPinApp.register()
        PastPinApp.storeRegistration(userId, programId)
        val service = Robolectric.buildService(PushNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("title", "New deposit").addData("body", "Open it remotely").build())

        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications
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
        val (userId, programId) = PastPinApp.register()
        PastPinApp.storeRegistration(userId, programId)
        val service = Robolectric.buildService(PushNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("title", "New deposit").addData("body", "Open it remotely").build())
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("title", "Office hours").addData("body", "Open on Saturday").build())

        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications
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
}
