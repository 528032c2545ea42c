package sdk.ebs.core.feature.params.device.collector

import app.params.model.ParamsInfo

/**
 * Reads the device, OS and app parameters sent with registration and verification requests.
 */
interface ParamsCollector {
    fun appVersion(): String

    fun osVersion(): String

    fun deviceModel(): String

    fun userAgent(): String

    /** True when the root check found the device rooted. */
    fun isRooted(): Boolean

    /** True when the app may read the device location. */
    fun hasLocationPermission(): Boolean

    /** Every parameter above under its request name. */
    fun collect(): ParamsInfo
}
