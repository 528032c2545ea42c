package ru.obretec.ebs.security.skzi.api

/**
 * Ошибка некорректных параметров инициализации СКЗИ.
 */
class NotValidInitSkziParamSkziException : NotVerifySkziException {

    /**
     * Subtype of NotVerifySkziException, so a handler for that also catches this.
     */
    constructor() : super()

    constructor(message: String) : super(message)
}
