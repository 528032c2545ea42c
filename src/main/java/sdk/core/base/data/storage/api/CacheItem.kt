package sdk.core.base.data.storage.api

/**
 * A typed value kept in a KeyStorage under key, written and read by the given functions, with
 * the time it was saved kept next to it under "$key|savedAt".
 */
class CacheItem<T>(
    val key: String,
    private val writeValue: (KeyStorage, String, T) -> KeyStorage,
    private val readValue: (KeyStorage, String) -> T?
) {

    private val timeKey: String get() = "$key|savedAt"

    fun savedTimeMillis(storage: KeyStorage): Long = storage.getLong(timeKey, 0L)

    /**
     * Null when useCache is off, nothing was saved, or the policy finds the saved time expired.
     */
    fun get(storage: KeyStorage, useCache: Boolean, policy: ExpiryPolicy?): T? {
        if (!useCache) return null
        val savedAt = savedTimeMillis(storage)
        if (savedAt == 0L) return null
        if (policy != null && policy.isExpired(savedAt)) return null
        return readValue(storage, key)
    }

    fun put(storage: KeyStorage, value: T): KeyStorage {
        return writeValue(storage, key, value).putLong(timeKey, System.currentTimeMillis())
    }

    /**
     * Forgets the saved time, so get finds nothing until the next put.
     */
    fun remove(storage: KeyStorage): KeyStorage = storage.remove(timeKey)
}
