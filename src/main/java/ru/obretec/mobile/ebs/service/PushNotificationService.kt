/*
 * Firebase messaging service that turns each incoming message into a system notification and
 * passes new tokens to the injected PushView. buildMessage maps the data payload through
 * PushMessageMapper and fills an empty title or body from the message's notification part.
 * showNotification then creates the channel on Android 8 and later, puts the content into an
 * intent for MainActivity and posts the notification under a random id. The notification manager
 * is fetched on first use and kept in a field.
 */
package ru.obretec.mobile.ebs.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import app.push.mapper.PushMessageIntents
import app.push.mapper.PushMessageMapper
import app.push.presenter.PushView
import app.push.model.PushContent
import app.push.model.PushToken
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.baseApp
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.ui.main.MainActivity

class PushNotificationService : FirebaseMessagingService() {

    @Inject
    lateinit var pushInteractor: PushView

    private var notificationManager: NotificationManager? = null

    override fun onCreate() {
        // Injection must happen before messages or tokens arrive, because both use pushInteractor.
        baseApp.injector.getUserPresentComponent().injectPushService(this)
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        showNotification(buildMessage(remoteMessage))
    }

    override fun onNewToken(token: String) = sendToken(token)

    private fun sendToken(token: String?) {
        // A null token is sent as an empty string.
        pushInteractor.showPushToken(PushToken(token.nullToEmpty()))
    }

    private fun createChannel() {
        val channelId = getString(R.string.default_notification_channel_id)
        val channelName = getString(R.string.default_notification_channel_name)
        val importance = NotificationManager.IMPORTANCE_HIGH

        val mChannel = NotificationChannel(channelId, channelName, importance)
        mChannel.description = getString(R.string.default_notification_channel_description)
        mChannel.enableLights(true)
        mChannel.lightColor = Color.RED

        // Does nothing if the manager has not been fetched; showNotification fetches it first.
        notificationManager?.createNotificationChannel(mChannel)
    }

    private fun ensureNotificationManager() {
        if (notificationManager == null) {
            notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
    }

    private fun buildMessage(remoteMessage: RemoteMessage?): PushContent =
        (remoteMessage?.data?.let(PushMessageMapper::fromData) ?: PushContent()).apply {
            // Data fields take precedence, and the notification title and body fill only fields
            // left empty.
            if (title.isEmpty()) title = remoteMessage?.notification?.title.nullToEmpty()
            if (body.isEmpty()) body = remoteMessage?.notification?.body.nullToEmpty()
        }

    private fun showNotification(message: PushContent) {
        ensureNotificationManager()
        // From Android 8 a notification needs an existing channel, so the channel is created
        // before each post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createChannel()

        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        PushMessageIntents.putToIntent(intent, message)

        // The same random number serves as the pending intent's request code and the notification
        // id, so each notification gets its own intent.
        val notificationId = (25000..50000).random()
        // FLAG_ONE_SHOT lets the intent be sent only once; from Android 12 the flags must say it is immutable.
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = getString(R.string.default_notification_channel_id)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.vd_notify_app)
            .setColor(ContextCompat.getColor(this, R.color.col_violet_1))
            .setContentTitle(if (message.title.isBlank()) getString(R.string.app_name)
            else message.title)
            .setContentText(message.body)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) setChannelId(channelId)
            }

        notificationManager?.notify(
            notificationId,
            notificationBuilder.build()
        )
    }

}
