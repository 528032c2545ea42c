/*
 * Holds fixed day-month-year and 24-hour time patterns and a lazily captured time zone.
 * DateTimeExtensions reads both, so every conversion there uses whichever zone getZone saw first.
 */
package app.codec

import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

object DateFormats {
    private var cachedZone: ZoneId? = null

    private val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    private val DATE_TIME_SHORT_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
    private val DATE_TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")
    private val DATE_AT_TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy \u0432 HH:mm")
    private val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    fun getDateTimeFormat(): DateTimeFormatter = DATE_TIME_FORMAT
    fun getDateFormat(): DateTimeFormatter = DATE_FORMAT
    fun getTimeFormat(): DateTimeFormatter = TIME_FORMAT

    // Caches the system default zone on first use
    fun getZone(): ZoneId {
        // Once set, the zone is never refreshed, so a later change of the system default does not
        // reach these conversions.
        if (cachedZone == null) {
            cachedZone = ZoneId.systemDefault()
        }
        return cachedZone ?: ZoneId.systemDefault()
    }
}
