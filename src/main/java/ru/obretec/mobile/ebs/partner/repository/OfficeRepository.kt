/*
 * Declares Rx operations to load partner offices, read the remote last-update time and the local
 * cache timestamp, and clear the cache.
 */
package ru.obretec.mobile.ebs.partner.repository

import io.reactivex.Completable
import io.reactivex.Single
import ru.obretec.mobile.ebs.partner.PartnerPlace

interface OfficeRepository {

    fun loadOffices(): Single<List<PartnerPlace>>

    fun loadRemoteUpdatedAt(): Single<Long>

    fun loadCacheTimestamp(): Single<Long>

    fun clearCache(): Completable

}
