/*
 * Checks the app version, by default not forced but with forced download.
 */
package app.version.check

import io.reactivex.Completable

interface VersionChecker {

    fun checkAppVersion(forceCheck: Boolean = false, forceDownload: Boolean = true): Completable

}
