/*
 * Converts between epoch milliseconds, LocalDate and OffsetDateTime and formats values as text,
 * using the zone and patterns from DateFormats; null inputs map to 0 or to a caller-given default.
 */
package app.codec

import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.LocalDate

object DateTimeExtensions {
    @JvmStatic
    fun OffsetDateTime.isSameDay(other: OffsetDateTime): Boolean {
        // Compares fields as each value states them, without converting offsets, so 23:30+00:00
        // and 00:30+01:00 on the next day count as different days though they are one instant.
        return this.year == other.year &&
               this.month == other.month &&
               this.dayOfMonth == other.dayOfMonth
    }

    @JvmStatic
    fun LocalDate?.toEpochMilli(): Long {
        return this?.atStartOfDay(DateFormats.getZone())?.toInstant()?.toEpochMilli() ?: 0L
    }

    @JvmStatic
    fun OffsetDateTime?.toEpochMilli_(): Long {
        return this?.toInstant()?.toEpochMilli() ?: 0L
    }

    @JvmStatic
    fun parseDateTime(s: String?): LocalDate? {
        // Parses with the date-and-time pattern but keeps only the date; text that does not match
        // the pattern throws.
        return if (!s.isNullOrEmpty()) LocalDate.parse(s, DateFormats.getDateTimeFormat()) else null
    }

    @JvmStatic
    fun toOffsetDateTime(timestamp: Long): OffsetDateTime {
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(timestamp), DateFormats.getZone())
    }

    @JvmStatic
    fun OffsetDateTime?.formatTime(defaultValue: String = ""): String {
        return this?.format(DateFormats.getTimeFormat()) ?: defaultValue
    }

    @JvmStatic
    fun OffsetDateTime?.formatDate(defaultValue: String = ""): String {
        return this?.format(DateFormats.getDateFormat()) ?: defaultValue
    }
}
