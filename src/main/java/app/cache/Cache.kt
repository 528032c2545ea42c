package app.cache

/**
 * In-memory cache of values by key.
 */
interface Cache {
    fun <T> get(key: String): T?
    fun <T> put(key: String, value: T)
    fun clear()
}
