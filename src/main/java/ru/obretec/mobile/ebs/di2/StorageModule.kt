/*
 * Builds key storage and caches. createCompositeKeyStorage keeps two stores in the order given,
 * and createCachedKeyStorage wraps that iterator with the expiry policy from createCacheStrategy.
 * createFirstKeyStorage and createPrefsKeyStorage build the persistent stores, and
 * createMemoryKeyStorage builds an in-memory one.
 */
package ru.obretec.mobile.ebs.di2

import android.content.Context
import app.cache.Cache
import sdk.core.base.data.storage.api.ExpiryPolicy
import sdk.core.base.data.storage.api.KeyStorage
import app.cache.store.CacheParam
import app.cache.store.MemoryCache
import app.cache.store.MemoryKeyValueStore
import app.cache.store.SharedPrefsKeyValueStore
import app.cache.store.TimeExpiryPolicy
import ru.obretec.ebs.security.storage.FallbackStorage
import ru.obretec.ebs.security.storage.ListStorageIterator
import ru.obretec.ebs.security.storage.StorageIterator
import ru.obretec.ebs.security.storage.encoding.TinkPrefsConfig
import ru.obretec.ebs.security.storage.encoding.TinkPreferences

/**
 * Модуль хранилищ ключей и кэширования
 */
class StorageModule {

    /**
     * Uses the same 7200000 value that the root cache passes as the first CacheParam argument.
     */
    fun createCacheStrategy(): ExpiryPolicy = TimeExpiryPolicy(7200000L)

    fun createRootCacheStrategy(): Cache = MemoryCache(CacheParam(7200000,64))

    fun createCompositeKeyStorage(
        firstStorage: KeyStorage,
        secondStorage: KeyStorage,
    ): StorageIterator {
        // List order follows the arguments, so swapping them changes which store the iterator
        // yields first.
        return ListStorageIterator(listOf(firstStorage, secondStorage))
    }

    fun createMemoryKeyStorage(): KeyStorage {
        return MemoryKeyValueStore()
    }

    fun createCachedKeyStorage(
        securityPrefsKeyStorageProvider: StorageIterator,
        cacheStrategy: ExpiryPolicy
    ): KeyStorage {
        return FallbackStorage(
            securityPrefsKeyStorageProvider,
            cacheStrategy
        )
    }

    fun createKeysetConfig(): TinkPrefsConfig {
        // Holds two triples of the same shape, each made of a keyset name, a preference name and
        // an android-keystore key URI.
        return TinkPrefsConfig(
            "rtl_ebs_master_keyset",
            "rtl_ebs_master_key_preference",
            "android-keystore://rtl_ebs_master_key",
            "rtl_ebs_dmaster_keyset",
            "rtl_ebs_dmaster_key_preference",
            "android-keystore://rtl_ebs_dmaster_key",
        )
    }

    fun createFirstKeyStorage(
        context: Context,
        config: TinkPrefsConfig
    ): KeyStorage {
        return TinkPreferences(
            context,
            config
        )
    }

    fun createPrefsKeyStorage(context: Context): KeyStorage {
        return SharedPrefsKeyValueStore(
            context,
            "obretec_ebs_pks"
        )
    }
}
