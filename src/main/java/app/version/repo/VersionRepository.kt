/*
 * Keeps the last check time and loads version info, forced or not.
 */
package app.version.repo

import app.version.model.AppVersionInfo
import io.reactivex.Single

interface VersionRepository {

    fun getLastCheck(): Long

    fun setLastCheck(value: Long)

    fun checkVersion(forceCheck: Boolean, forceDownload: Boolean): Single<AppVersionInfo>

}
