package ru.obretec.mobile.ebs.support.model.about

/**
 * Статус отправки сообщения, as the server writes it in lower case.
 */
enum class MessageStatus(val value: String) {
    OK("ok")
}
