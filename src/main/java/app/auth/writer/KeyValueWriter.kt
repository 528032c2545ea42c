/*
 * Contract for writing one string value under a string key.
 */
package app.auth.writer

interface KeyValueWriter {

    fun writeValue(key: String, value: String)
}
