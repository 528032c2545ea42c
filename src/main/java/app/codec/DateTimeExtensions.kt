package app.codec

import org.threeten.bp.Instant
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.f_2

object DateTimeExtensions {
    @JvmStatic
    fun OffsetDateTime.isSameDay(other: OffsetDateTime): Boolean {
        return this.F() == other.F() &&
               this.B() == other.B() &&
               this.x() == other.x()
    }

    @JvmStatic
    fun f_2?.toEpochMilli(): Long {
        // Null gives 0L, the same value as the epoch instant itself.
        return this?.v(DateFormats.getZone())?.C()?.M() ?: 0L
    }

    @JvmStatic
    fun OffsetDateTime?.toEpochMilli_(): Long {
        return this?.X()?.M() ?: 0L
    }

    @JvmStatic
    fun parseDateTime(s: String?): f_2? {
        // Null or empty gives null; other text is parsed against dd.MM.yyyy HH:mm:ss.
        return if (!s.isNullOrEmpty()) f_2.a0(s, DateFormats.getDateTimeFormat()) else null
    }

    @JvmStatic
    fun toOffsetDateTime(timestamp: Long): OffsetDateTime {
        return OffsetDateTime.ofInstant(Instant.B(timestamp), DateFormats.getZone())
    }

    @JvmStatic
    fun OffsetDateTime?.formatTime(defaultValue: String = ""): String {
        // Null gives defaultValue, which is empty unless given.
        return this?.format(DateFormats.getTimeFormat()) ?: defaultValue
    }

    @JvmStatic
    fun OffsetDateTime?.formatDate(defaultValue: String = ""): String {
        return this?.format(DateFormats.getDateFormat()) ?: defaultValue
    }
}
