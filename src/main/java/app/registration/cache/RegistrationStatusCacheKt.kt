/*
 * Stores a RegistrationStatus in KeyStorage as four separate entries and reads them back. Each
 * entry is keyed by the caller's key plus a field suffix.
 */
package app.registration.cache

import app.codec.dateTimeFromEpochMillis
import app.codec.nullToEmpty
import app.codec.offsetDateTimeToEpochMillis
import app.registration.model.RegistrationStatus
import sdk.core.base.data.storage.api.KeyStorage

/**
 * The keys must match those in writeRegistrationStatus exactly. For key "u1", the ebs flag is read
 * from "u1|RegistrationStatus.ebs".
 */
internal fun KeyStorage.readRegistrationStatus(key: String): RegistrationStatus =
    RegistrationStatus(
        esia = getBoolean("${key}|RegistrationStatus.esia"),
        ebs = getBoolean("${key}|RegistrationStatus.ebs"),
        ebsExpiredAt = getLong("${key}|RegistrationStatus.ebsExpiredAt").dateTimeFromEpochMillis(),
        name = getString("${key}|RegistrationStatus.name").nullToEmpty()
    )

/**
 * Returns the same storage, so further puts can be chained. The expiry time is written as epoch
 * milliseconds.
 */
internal fun KeyStorage.writeRegistrationStatus(key: String, item: RegistrationStatus): KeyStorage =
    this
        .putBoolean("${key}|RegistrationStatus.esia", item.esia)
        .putBoolean("${key}|RegistrationStatus.ebs", item.ebs)
        .putLong("${key}|RegistrationStatus.ebsExpiredAt", item.ebsExpiredAt.offsetDateTimeToEpochMillis())
        .putString("${key}|RegistrationStatus.name", item.name.nullToEmpty())
