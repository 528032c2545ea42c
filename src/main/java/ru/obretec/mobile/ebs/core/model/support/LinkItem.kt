package ru.obretec.mobile.ebs.core.model.support

/**
 * A support link: the text shown to the user and the address opened for it.
 */
data class LinkItem(
    val title: String = "",
    val url: String = ""
)

/** The support contacts handed back to a calling app (the app's support SupportInfo). */
typealias SupportInfo = ru.obretec.mobile.ebs.support.model.contact.SupportInfo
