package lib.core.feature.push.api.data.mapper

import android.content.Intent
import app.push.model.PushContent

/** Reads a push message's data (the `title`, `body` and `link` keys) into a PushContent. */
object PushMessageMapper {
    @JvmStatic
    fun fromData(data: Map<String, String>): PushContent =
        PushContent(data["title"].orEmpty(), data["body"].orEmpty(), data["link"].orEmpty())
}

/** Carries a push message's content in the extras of the intent its notification opens. */
object PushMessageIntents {
    private const val EXTRA_TITLE = "push.message.title"
    private const val EXTRA_BODY = "push.message.body"
    private const val EXTRA_LINK = "push.message.link"

    @JvmStatic
    fun putToIntent(intent: Intent, content: PushContent): Intent = intent
        .putExtra(EXTRA_TITLE, content.title)
        .putExtra(EXTRA_BODY, content.body)
        .putExtra(EXTRA_LINK, content.link)

    /** The content put by [putToIntent]; null when [intent] carries none. */
    @JvmStatic
    fun fromIntent(intent: Intent): PushContent? {
        if (!intent.hasExtra(EXTRA_TITLE) && !intent.hasExtra(EXTRA_BODY) && !intent.hasExtra(EXTRA_LINK)) return null
        return PushContent(
            intent.getStringExtra(EXTRA_TITLE).orEmpty(),
            intent.getStringExtra(EXTRA_BODY).orEmpty(),
            intent.getStringExtra(EXTRA_LINK).orEmpty()
        )
    }
}
