/*
 * Reports app version data fetched from the version API and stores the time of the last check in
 * key storage. checkVersion passes through loadExpanse, which maps each response with
 * ExpanseItemMapper and then routes errors through mapErrors. setLastCheck and getLastCheck share
 * one storage key, so a value written by one is read by the other.
 */
package app.expanse

import app.api.VersionApi
import sdk.core.base.data.storage.api.KeyStorage
import app.version.api.AppVersionResponse
import app.version.model.AppVersionInfo
import app.version.model.format.normalize
import app.version.repo.VersionRepository
import app.rx.mapErrors
import io.reactivex.Single
import io.reactivex.functions.Function

internal class ExpanseRepository(
    private val expanseApi: VersionApi,
    private val keyStorage: KeyStorage
) : VersionRepository {

    override fun checkVersion(forceRefresh: Boolean, cacheOnly: Boolean): Single<AppVersionInfo> =
        loadExpanse(forceRefresh, cacheOnly)

    override fun setLastCheck(lastCheck: Long) {
        keyStorage.putLong(expansePrefixed(""), lastCheck).save()
    }

    /**
     * Returns 0 when no check has been saved yet.
     */
    override fun getLastCheck(): Long = keyStorage.getLong(expansePrefixed(""), 0)

    private fun loadExpanse(forceRefresh: Boolean, cacheOnly: Boolean): Single<AppVersionInfo> {
        return expanseApi.getAppVersion()
            .map(ExpanseItemMapper)
            // A server out of reach is the connection error (retryable), not a server error.
            .mapErrors()
    }

    private fun expansePrefixed(item: String) = "expanse.$item"

    /**
     * Stateless singleton used as the Rx map function; it builds the version info from the OS
     * version, then the current version, then the major version.
     */
    private object ExpanseItemMapper : Function<AppVersionResponse, AppVersionInfo> {
        override fun apply(it: AppVersionResponse): AppVersionInfo {
            return AppVersionInfo(
                // 21 when the value is not a number
                it.currentMajorOsVersion.toIntOrNull() ?: 21,
                it.currentVersion.normalize(),
                it.currentMajorVersion.normalize()
            )
        }
    }
}
