/*
 * Builds the device and app parameters sent with requests, each under a fixed key. collect() calls
 * each reader once, though userAgent calls appVersion and deviceModel again inside. The OS version
 * and root flag pass through configurator before they are used, and location permission is checked
 * on its own, outside collect().
 */
package app.sdk.core.domain.params.impl.collector

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.params.model.ParamsInfo
import permission.manager.PermissionHandler
import sdk.ebs.core.feature.params.config.collector.ParamsCollectorConfigurator
import sdk.ebs.core.feature.params.device.collector.ParamsCollector
import util.flags.Toggle

/**
 * Reads the parameters from the package info and [Build]; the root flag comes from [rootVerificator]
 * and, like the OS version, passes through the developer settings.
 */
class ParamsCollectorImpl(
    private val context: Context,
    private val rootVerificator: Toggle,
    private val permissionManager: PermissionHandler,
    private val configurator: ParamsCollectorConfigurator
) : ParamsCollector {

    /**
     * An unknown package name or a null versionName both give an empty string.
     */
    override fun appVersion(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    override fun osVersion(): String = configurator.forwardIntSetting(Build.VERSION.SDK_INT).toString()

    /**
     * trim drops the space when a part is blank, e.g. an empty manufacturer and model X give "X".
     */
    override fun deviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()

    /**
     * The app version and device model are read again here, so one collect() calls the package
     * manager twice.
     */
    override fun userAgent(): String = "EBS/${appVersion()} (Android ${Build.VERSION.RELEASE}; ${deviceModel()})"

    override fun isRooted(): Boolean = configurator.forwardFlagSetting(rootVerificator.isEnabled)

    /**
     * Either the fine or the coarse permission being granted is enough.
     */
    override fun hasLocationPermission(): Boolean = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The root flag is stored as the text "true" or "false".
     */
    override fun collect(): ParamsInfo = ParamsInfo(
        mapOf(
            APP_VERSION to appVersion(),
            OS_VERSION to osVersion(),
            DEVICE_MODEL to deviceModel(),
            USER_AGENT to userAgent(),
            ROOTED to isRooted().toString()
        )
    )

    companion object {
        const val APP_VERSION = "app_version"
        const val OS_VERSION = "os_version"
        const val DEVICE_MODEL = "device_model"
        const val USER_AGENT = "user_agent"
        const val ROOTED = "rooted"
        private val LOCATION_PERMISSIONS = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
