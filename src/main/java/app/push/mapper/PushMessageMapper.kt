package app.push.mapper

import app.push.model.PushContent

/**
 * Reads the content of a push message from its data payload ("title", "body", "link"); missing
 * fields stay empty.
 */
object PushMessageMapper {
    const val TITLE = "title"
    const val BODY = "body"
    const val LINK = "link"

    fun fromData(data: Map<String, String>): PushContent =
        PushContent(data[TITLE].orEmpty(), data[BODY].orEmpty(), data[LINK].orEmpty())
}
