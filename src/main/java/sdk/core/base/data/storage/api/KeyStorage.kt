package sdk.core.base.data.storage.api

/**
 * Key-value store behind the app's settings, caches and secure prefs.
 * Puts may be buffered until save(); getters read what is persisted.
 */
interface KeyStorage {

    /**
     * Whether the storage can be used. Plain stores are always ready; encrypted ones check
     * themselves here.
     */
    val isInitialized: Boolean
        get() = true

    fun getString(key: String, defValue: String): String

    /**
     * The stored string, or null when the key is absent.
     */
    fun getString(key: String): String? {
        val value = getString(key, ABSENT)
        return if (value === ABSENT) null else value
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean

    fun getBoolean(key: String): Boolean = getBoolean(key, false)

    fun getInt(key: String, defValue: Int): Int

    fun getLong(key: String, defValue: Long): Long

    fun getLong(key: String): Long = getLong(key, 0L)

    fun getStringSet(key: String, defValue: Set<String>): Set<String>

    fun putString(key: String, value: String): KeyStorage

    fun putBoolean(key: String, value: Boolean): KeyStorage

    fun putInt(key: String, value: Int): KeyStorage

    fun putLong(key: String, value: Long): KeyStorage

    fun putStringSet(key: String, value: Set<String>): KeyStorage

    fun remove(key: String): KeyStorage

    fun clear(): Boolean

    /**
     * Persists the pending puts and removes.
     */
    fun save(): KeyStorage

    fun <T> put(value: CacheItem<T>, newValue: T): KeyStorage {
        value.put(this, newValue)
        return this
    }

    fun <T> remove(value: CacheItem<T>): KeyStorage {
        value.remove(this)
        return this
    }

    /**
     * The cached value of the item, or null when useCache is off, nothing is stored or the
     * policy finds it expired.
     */
    fun <T : Any> get(value: CacheItem<T>, useCache: Boolean, cacheStrategy: ExpiryPolicy? = null): T? {
        return value.get(this, useCache, cacheStrategy)
    }

    private companion object {
        /** Identity marker for an absent string; compared by reference only. */
        val ABSENT: String = String(charArrayOf())
    }
}
