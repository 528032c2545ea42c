package app.expanse

import app.api.VersionApi
import app.cache.KeyStorage
import app.version.api.AppVersionResponse
import app.version.model.AppVersionInfo
import app.version.model.format.normalize
import app.version.repo.VersionRepository
import i.a.o_2
import i.a.v.f_2

internal class ExpanseRepository(
    private val expanseApi: VersionApi,
    private val keyStorage: KeyStorage
) : VersionRepository {

    override fun checkVersion(forceRefresh: Boolean, cacheOnly: Boolean): o_2<AppVersionInfo> =
        loadExpanse(forceRefresh, cacheOnly)

    override fun setLastCheck(lastCheck: Long) {
        keyStorage.putLong(expansePrefixed(""), lastCheck).commit()
    }

    override fun getLastCheck(): Long = keyStorage.getLong(expansePrefixed(""), 0)

    private fun loadExpanse(forceRefresh: Boolean, cacheOnly: Boolean): o_2<AppVersionInfo> {
        return expanseApi.getAppVersion()
            .w(ExpanseItemMapper)
    }

    private fun expansePrefixed(item: String) = "expanse.$item"

    private object ExpanseItemMapper : f_2<AppVersionResponse, AppVersionInfo> {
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
