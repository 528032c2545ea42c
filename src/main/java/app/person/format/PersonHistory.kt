/*
 * Converts registration and verification records into history items for a single combined list.
 */
package app.person.format

import app.codec.StringDefaults
import app.person.model.PersonHistoryItem
import app.person.model.PersonOperation
import app.person.model.RegistrationRecord
import app.person.model.VerificationRecord

fun RegistrationRecord.toPersonHistoryItem(): PersonHistoryItem =
    PersonHistoryItem(
        if (PersonOperation.ADAPTATION.value == type?.toLowerCase()) PersonOperation.ADAPTATION else PersonOperation.REGISTRATION,
        date,
        status = isSuccess
    )

/**
 * Every verification record maps to VERIFICATION, and clientType passes through
 * StringDefaults.nullToEmpty.
 */
fun VerificationRecord.toPersonHistoryItem(): PersonHistoryItem =
    PersonHistoryItem(
        PersonOperation.VERIFICATION,
        date,
        StringDefaults.nullToEmpty(clientType),
        isSuccess
    )
