/*
 * Open base for application runtime exceptions, with or without a message.
 */
package ru.obretec.ebs.core.api.app.exception

open class AppException : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
}
