package ru.obretec.mobile.ebs.support.model.contact

/**
 * Обращение в поддержку. EMAIL carries [recipient], [subject] and maybe an [attachmentPath];
 * MOBILE carries the prefilled [userName] and [userEmail].
 */
data class SupportMessage(
    val type: SupportType,
    val userName: String = "",
    val userEmail: String = "",
    val attachmentPath: String = "",
    val recipient: String = "",
    val subject: String = ""
)
