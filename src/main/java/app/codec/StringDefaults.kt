/*
 * Null-or-empty string fallbacks; a blank string such as a single space is kept.
 */
package app.codec

object StringDefaults {
    @JvmStatic
    fun orDefaultIfEmpty(str: String?, defValue: String): String =
        if (str.isNullOrEmpty()) defValue else str

    @JvmStatic
    fun nullToEmpty(str: String?): String = str ?: ""
}
