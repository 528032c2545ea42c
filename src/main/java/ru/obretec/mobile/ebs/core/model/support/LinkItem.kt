package ru.obretec.mobile.ebs.core.model.support

/** A link shown to the user: its [title] and the [url] it opens. */
data class LinkItem(val title: String, val url: String)

/** The support contacts handed back to a calling app (the app's support SupportInfo). */
typealias SupportInfo = ru.obretec.mobile.ebs.support.model.contact.SupportInfo
