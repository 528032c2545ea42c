package ru.obretec.mobile.ebs.support.model.about

/**
 * Поля обращения в поддержку. The contact form fills name, email and message; the
 * "user not registered" request fills phone, telegram, email and message.
 */
data class AskQuestionValues(
    val name: String = "",
    val phone: String = "",
    val email: String = "",
    val message: String = "",
    val telegram: String = ""
)
