package app.codec

import org.threeten.bp.OffsetDateTime

/**
 * Extension forms of the helpers in StringDefaults and DateTimeExtensions.
 */
fun String?.nullToEmpty(): String = StringDefaults.nullToEmpty(this)

/**
 * 0 is what offsetDateTimeToEpochMillis stores for a missing date, so it reads back as null.
 */
fun Long.dateTimeFromEpochMillis(): OffsetDateTime? =
    if (this == 0L) null else DateTimeExtensions.toOffsetDateTime(this)

fun OffsetDateTime?.offsetDateTimeToEpochMillis(): Long = with(DateTimeExtensions) { toEpochMilli_() }

fun OffsetDateTime.toEpochMillis(): Long = with(DateTimeExtensions) { toEpochMilli_() }
