/*
 * Declines every activity: canHandle is false, and handle is the interface's empty default.
 */
package ru.obretec.mobile.ebs.base

class DefaultVerificationHandler : VerificationHandler {
    override fun canHandle(activity: BaseActivity): Boolean = false
}
