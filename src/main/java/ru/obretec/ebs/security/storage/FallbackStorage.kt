/*
 * Routes every KeyStorage call to one storage picked from a StorageIterator, so callers hold a
 * single object while the backing store can fall back to later candidates. The choice is made
 * inside isInitialized, which rescans the iterator and stores the winner in selected. The storage
 * getter runs that scan lazily on first use and afterwards reuses the choice. The iterator's
 * position is shared state, so the scan is synchronized. The typed getters and putters forward
 * their arguments unchanged.
 */
package ru.obretec.ebs.security.storage

import sdk.core.base.data.storage.api.CacheItem
import sdk.core.base.data.storage.api.ExpiryPolicy
import sdk.core.base.data.storage.api.KeyStorage
import timber.log.Timber

/**
 * KeyStorage that delegates to the first storage from the iterator that reports isInitialized.
 * The first access reads isInitialized when no storage was selected yet; it throws
 * NotInitializeStorageCryptException when none can be used.
 */
class FallbackStorage(
    private val securityPrefsKeyStorageProvider: StorageIterator,
    private val cacheStrategy: ExpiryPolicy
) : KeyStorage {

    /**
     * Set only by a successful isInitialized scan. It stays unset until then and keeps its old
     * value if a later scan fails.
     */
    private lateinit var selected: KeyStorage

    private val storage: KeyStorage
        get() {
            // Once a storage has been chosen, no scan runs here again, so that storage stays in
            // use until isInitialized is read explicitly. If nothing was chosen yet, the scan runs
            // and either selects a storage or this line throws.
            if (!::selected.isInitialized && !isInitialized) throw NotInitializeStorageCryptException()
            return selected
        }

    override fun save(): KeyStorage {
        return storage.save()
    }

    override fun clear(): Boolean {
        return storage.clear()
    }

    override fun getInt(key: String, defValue: Int): Int {
        return storage.getInt(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return storage.getLong(key, defValue)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return storage.getBoolean(key, defValue)
    }

    override fun getStringSet(key: String, defValue: Set<String>): Set<String> {
        return storage.getStringSet(key, defValue)
    }

    override fun getString(key: String, defValue: String): String {
        return storage.getString(key, defValue)
    }

    /**
     * Returns the underlying storage rather than this, so calls chained on the result bypass
     * FallbackStorage and stay on the current selection.
     */
    override fun <T> remove(value: CacheItem<T>): KeyStorage {
        value.remove(storage)
        return storage
    }

    /**
     * As with remove, the object returned is the selected storage itself.
     */
    override fun <T> put(value: CacheItem<T>, newValue: T): KeyStorage {
        value.put(storage, newValue)
        return storage
    }

    override fun <T : Any> get(value: CacheItem<T>, useCache: Boolean, cacheStrategy: ExpiryPolicy?): T? {
        // A null cacheStrategy argument falls back to the policy passed to the constructor.
        return value.get(storage, useCache, cacheStrategy ?: this.cacheStrategy)
    }

    override fun putInt(key: String, value: Int): KeyStorage {
        return storage.putInt(key, value)
    }

    override fun putLong(key: String, value: Long): KeyStorage {
        return storage.putLong(key, value)
    }

    override fun putBoolean(key: String, value: Boolean): KeyStorage {
        return storage.putBoolean(key, value)
    }

    override fun putStringSet(key: String, value: Set<String>): KeyStorage {
        return storage.putStringSet(key, value)
    }

    override fun putString(key: String, value: String): KeyStorage {
        return storage.putString(key, value)
    }

    override fun remove(key: String): KeyStorage {
        return storage.remove(key)
    }

    /**
     * Selects the first storage that initializes successfully.
     */
    override val isInitialized: Boolean
        @Synchronized get() {
            // Each read restarts the scan (one thread at a time: the iterator is shared) and may switch storage; iterator order sets priority.
            securityPrefsKeyStorageProvider.start()
            // An empty iterator skips to the error log at the end and returns false.
            if (securityPrefsKeyStorageProvider.hasNext()) {
                val firstStorage = securityPrefsKeyStorageProvider.next()
                // Each candidate's isInitialized is evaluated in turn, and for TinkPreferences
                // that writes and reads a marker, so probing has side effects. Example: for [A, B]
                // where A fails and B succeeds, B becomes selected and the info line is logged.
                if (!firstStorage.isInitialized) {
                    while (securityPrefsKeyStorageProvider.hasNext()) {
                        val nextStorage = securityPrefsKeyStorageProvider.next()
                        if (nextStorage.isInitialized) {
                            Timber.i("Use next storage: [${nextStorage::class.java.canonicalName}]")
                            selected = nextStorage
                            return true
                        }
                    }
                    // Every candidate failed. selected is left as it was, so a storage chosen
                    // earlier keeps serving callers.
                    return false
                } else {
                    Timber.d("Use first storage: [${firstStorage::class.java.canonicalName}]")
                    selected = firstStorage
                    return true
                }
            }
            // Reached only when the iterator yields nothing at all. The exception is created just
            // for the log and is not thrown.
            Timber.e(NotInitializeStorageCryptException())
            return false
        }
}
