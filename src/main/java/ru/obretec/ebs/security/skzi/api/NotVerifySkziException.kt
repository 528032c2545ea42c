package ru.obretec.ebs.security.skzi.api

/**
 * Ошибка верификации, проверки настройки или регистрации СКЗИ.
 */
open class NotVerifySkziException : SkziException {

    /**
     * Open base for the integrity, registration, init-parameter and application verification
     * errors.
     */
    constructor() : super()

    constructor(message: String) : super(message)
}
