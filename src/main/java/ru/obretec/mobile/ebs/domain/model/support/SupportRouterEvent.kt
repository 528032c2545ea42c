package ru.obretec.mobile.ebs.domain.model.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.support.model.contact.SupportMessage
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * A support message sent by e-mail: opens the mail app with the recipient, the subject and,
 * if there is one, the error log attached. [chooser] lets the user pick the app.
 */
class SupportRouterEvent(
    val recipient: String,
    val subject: String,
    val attachmentPath: String = "",
    val chooser: Boolean = false
) : SupportAppScreen() {

    override fun getActivityIntent(context: Context): Intent {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            attachmentUri(context)?.let {
                putExtra(Intent.EXTRA_STREAM, it)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
        return if (chooser) Intent.createChooser(intent, subject) else intent
    }

    /** The log goes out through the app's FileProvider; a missing file is left out. */
    private fun attachmentUri(context: Context): Uri? {
        val file = attachmentPath.takeIf { it.isNotBlank() }?.let(::File)?.takeIf { it.exists() } ?: return null
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".ru.rt.omni_ui.fileprovider", file)
        } catch (e: IllegalArgumentException) {
            timber.log.Timber.e(e)
            null
        }
    }

    companion object {
        fun from(message: SupportMessage) =
            SupportRouterEvent(message.recipient, message.subject, message.attachmentPath)
    }
}

/** Opens the mail app for [event]; [chooser] lets the user pick the app. */
fun Router.navigateTo(event: SupportRouterEvent, chooser: Boolean) =
    navigateTo(SupportRouterEvent(event.recipient, event.subject, event.attachmentPath, chooser))
