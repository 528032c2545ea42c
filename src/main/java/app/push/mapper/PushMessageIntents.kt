package app.push.mapper

import android.content.Intent
import app.push.model.PushContent

/**
 * Carries a push message's content in the intent that opens the app from its notification.
 */
object PushMessageIntents {
    private const val EXTRA_PUSH_CONTENT = "push_content"

    fun putToIntent(intent: Intent, content: PushContent): Intent =
        intent.putExtra(EXTRA_PUSH_CONTENT, content)

    /** The content put by [putToIntent], or null for an intent that did not come from a push. */
    fun fromIntent(intent: Intent): PushContent? {
        intent.setExtrasClassLoader(PushContent::class.java.classLoader)
        @Suppress("DEPRECATION")
        return intent.getParcelableExtra(EXTRA_PUSH_CONTENT)
    }
}
