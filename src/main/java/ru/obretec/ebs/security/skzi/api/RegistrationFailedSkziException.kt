/*
 * A NotVerifySkziException subtype, caught by handlers for verification failures in general.
 */
package ru.obretec.ebs.security.skzi.api

/**
 * Ошибка регистрации СКЗИ.
 */
class RegistrationFailedSkziException : NotVerifySkziException {

    constructor() : super()

    constructor(message: String) : super(message)
}
