package app.sdk.core.platform.root.check

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File
import util.flags.Toggle

/**
 * Root check of the device: enabled when the OS build is signed with test keys, an su binary is
 * found on the usual paths or a known root manager app is installed.
 */
class RootVerificator(private val context: Context) : Toggle {

    override val isEnabled: Boolean
        get() = hasTestKeys() || hasSuBinary() || hasRootManagerApp()

    override val priority: Int
        get() = util.flags.Priority.HIGH.ordinal

    private fun hasTestKeys(): Boolean = Build.TAGS?.contains("test-keys") == true

    private fun hasSuBinary(): Boolean = SU_PATHS.any { File(it).exists() }

    private fun hasRootManagerApp(): Boolean = ROOT_PACKAGES.any { name ->
        try {
            context.packageManager.getPackageInfo(name, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
            "/system/usr/we-need-root/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
        )
        val ROOT_PACKAGES = listOf(
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su"
        )
    }
}
