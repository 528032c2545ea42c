package ru.obretec.mobile.ebs.support.model.contact

/**
 * Канал связи с поддержкой: письмо из почтового клиента или форма в приложении.
 */
enum class SupportType {
    EMAIL,
    MOBILE
}
