/*
 * Builds display strings from a Person, with the last name first.
 */
package app.person.format

import android.telephony.PhoneNumberUtils
import app.person.model.Person

fun Person.getFullName(): String =
    lastName + " " + firstName

fun Person.getLastFirstPatronymicNames(): String =
    lastName + " " + firstName + " " + middleName

/**
 * Dashes become spaces; if formatting returns null, the raw phone or an empty string is used.
 */
fun Person.getFormattedPhoneNumber(): String =
    PhoneNumberUtils.formatNumber(phone, "")?.replace("-", " ") ?: phone.orEmpty()
