/*
 * Unchecked checksum-change error that extends RuntimeException directly, outside the
 * SkziException hierarchy.
 */
package ru.obretec.ebs.security.skzi.api

/**
 * Ошибка смены контрольной суммы.
 */
open class ChangeCheckSumException : RuntimeException {

    constructor() : super()

    constructor(message: String) : super(message)
}
