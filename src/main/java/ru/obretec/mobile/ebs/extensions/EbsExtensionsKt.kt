package ru.obretec.mobile.ebs.extensions

import java.io.IOException
import sdk.core.lib.common.util.date.formatTimeOrDefault
import app.registration.model.RegistrationStatus

fun RegistrationStatus.getEbsExpiredAt(): String = this.ebsExpiredAt.formatTimeOrDefault()

@Throws(IOException::class)
fun String.toOmniChatPhone(): String = filter { it.isDigit() }
