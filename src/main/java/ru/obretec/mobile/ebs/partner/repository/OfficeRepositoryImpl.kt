/*
 * Serves partner offices cache-first. loadOffices reads the stored JSON under an expiry policy; if
 * none is returned, it downloads and stores it, then parses either copy into PartnerPlace objects.
 * A cache item rebuilt on each call backs loading, clearing and the saved timestamp, and its
 * writer and reader keep the raw JSON under one fixed string key. The remote last-update time
 * comes from a separate API call and is mapped to epoch milliseconds.
 */
package ru.obretec.mobile.ebs.partner.repository

import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import app.cache.store.UnsetTimeExpiryPolicy
import app.cache.Cache
import app.core.util.Optional
import sdk.core.base.data.storage.api.CacheItem
import sdk.core.base.data.storage.api.KeyStorage
import app.codec.DateTimeExtensions.toEpochMilli
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import ru.obretec.mobile.ebs.partner.LastUpdateResult
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.partner.PartnerPlacesResult
import ru.obretec.mobile.ebs.network.api.BankServicesApi

class OfficeRepositoryImpl(
    private val api: BankServicesApi,
    cache: Cache,
    private val keyStorage: KeyStorage,
    private val gson: Gson,
) : OfficeRepository {

    /** Политика устаревания закэшированного списка офисов */
    private val cache: UnsetTimeExpiryPolicy

    init {
        this.cache = UnsetTimeExpiryPolicy()
    }

    /**
     * A new CacheItem is built on each call; every copy shares the key and the raw writer and
     * reader, so all of them address the same stored JSON.
     */
    private fun createOfficeListCacheItem(): CacheItem<String> {
        return CacheItem("partner.office_list", OfficeListRawWriter, OfficeListRawReader)
    }

    override fun loadRemoteUpdatedAt(): Single<Long> {
        return api.getOfficesLastUpdated().map(UpdatedAtMapper)
    }

    override fun clearCache(): Completable {
        // Runs the removal and save() only when the Completable is subscribed.
        return Completable.fromCallable { keyStorage.remove(createOfficeListCacheItem()).save() }
    }

    /**
     * Nothing runs until subscription. When keyStorage.get, checked against the expiry policy,
     * yields a present value, no network call is made. Otherwise a response that is neither
     * successful nor a redirect fails the Single with the factory's exception, and a successful
     * body is stored and saved before parsing. A null result field in the parsed JSON gives an
     * empty list.
     */
    override fun loadOffices(): Single<List<PartnerPlace>> {
        return Single.fromCallable(this::createOfficeListCacheItem)
            .flatMap { cacheItem ->
                Single.fromCallable { Optional.of(keyStorage.get(cacheItem, false, cache)) }
                    .flatMap { optionalJson ->
                        if (optionalJson.isPresent)
                            Single.just(optionalJson.get())
                        else
                            api.getOffices().map {
                                if (!it.isSuccessfulOrRedirect()) {
                                    throw EbsExceptionFactory.fromRetrofitResponse(it)
                                } else {
                                    val json = it.body()?.string()!!
                                    keyStorage.put(cacheItem, json).save()
                                    json
                                }
                            }
                    }
                    .map { json -> gson.fromJson(json, PartnerPlacesResult::class.java).result ?: listOf() }
            }
    }

    override fun loadCacheTimestamp(): Single<Long> {
        return Single.fromCallable { createOfficeListCacheItem().savedTimeMillis(keyStorage) }
    }

    private object OfficeListRawWriter : (KeyStorage, String, String) -> KeyStorage {
        override fun invoke(keyStorage: KeyStorage, key: String, json: String): KeyStorage {
            // The key argument is ignored, so the JSON is always written under this fixed name;
            // the reader below uses the same name.
            return keyStorage.putString("partner.office_list.raw", json)
        }
    }

    private object OfficeListRawReader : (KeyStorage, String) -> String? {
        override fun invoke(keyStorage: KeyStorage, key: String): String? {
            return keyStorage.getString("partner.office_list.raw")
        }
    }

    private object UpdatedAtMapper : Function<LastUpdateResult, Long> {
        override fun apply(it: LastUpdateResult): Long {
            // A null result maps to 0 (the epoch), so the stream never fails on a missing date.
            return it.result.toEpochMilli()
        }
    }
}
