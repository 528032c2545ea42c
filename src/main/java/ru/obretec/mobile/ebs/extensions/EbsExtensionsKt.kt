/*
 * Small adapters: the registration expiry date as formatted text, and a phone string reduced to
 * digits, e.g. "+7 (900) 1" to "79001".
 */
package ru.obretec.mobile.ebs.extensions

import java.io.IOException
import app.codec.DateTimeExtensions.formatDate
import app.registration.model.RegistrationStatus

fun RegistrationStatus.getEbsExpiredAt(): String = this.ebsExpiredAt.formatDate()

@Throws(IOException::class)
fun String.toOmniChatPhone(): String = filter { it.isDigit() }
