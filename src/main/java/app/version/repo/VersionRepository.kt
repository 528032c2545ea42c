package app.version.repo

import app.update.AppVersionInfo
import i.a.o_2

interface VersionRepository {

    fun getLastCheck(): Long

    fun setLastCheck(value: Long)

    /**
     * Unlike VersionChecker.checkAppVersion, neither flag has a default here.
     */
    fun checkVersion(forceCheck: Boolean, forceDownload: Boolean): o_2<AppVersionInfo>

}
