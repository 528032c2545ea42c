/*
 * Holds string values in a HashMap behind KeyStorage, with nothing written to disk.
 */
package app.cache.store

import sdk.core.base.data.storage.api.KeyStorage

class MemoryKeyValueStore : KeyStorage {

    private val values : HashMap<String, String> = HashMap()

    /**
     * Empties the map through clearAll and always reports success.
     */
    override fun clear(): Boolean {
        return clearAll()
    }

    /**
     * A missing key gives defValue; a stored value is never null, because putString takes a
     * non-null String.
     */
    override fun getString(key: String, defValue: String): String {
        return values[key] ?: defValue
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        throw NotImplementedError()
    }

    override fun getInt(key: String, defValue: Int): Int {
        throw NotImplementedError()
    }

    override fun getLong(key: String, defValue: Long): Long {
        throw NotImplementedError()
    }

    override fun getStringSet(key: String, defValue: Set<String>): Set<String> {
        throw  NotImplementedError()
    }

    override fun putBoolean(key: String, value: Boolean): KeyStorage {
        throw NotImplementedError()
    }

    override fun putInt(key: String, value: Int): KeyStorage {
        throw NotImplementedError()
    }
    override fun putLong(key: String, value: Long): KeyStorage {
        throw NotImplementedError()
    }

    override fun remove(key: String): KeyStorage {
        // Removing an absent key changes nothing and still returns this for chaining.
        values.remove(key)
        return this
    }

    override fun putString(key: String, value: String): KeyStorage {
        // The map is updated at once, so the value is visible to getString before any call to
        // save.
        values[key] = value
        return this
    }

    override fun putStringSet(key: String, value: Set<String>): KeyStorage {
        throw NotImplementedError()
    }

    fun clearValues() : KeyStorage {
        values.clear()
        return this
    }

    fun clearAll() : Boolean {
        clearValues()
        return true
    }

    /**
     * Puts and removes already act on the map, so there is nothing to flush and save just returns
     * this.
     */
    override fun save(): KeyStorage {
        return this
    }
}
