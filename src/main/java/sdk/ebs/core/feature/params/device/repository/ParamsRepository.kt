package sdk.ebs.core.feature.params.device.repository

import android.location.Location
import app.params.model.ParamsInfo
import io.reactivex.Observable
import io.reactivex.Single
import lib.mobile.core.domain.params.settings.model.Params

/**
 * Collected parameters plus the last location fix reported by the location tracker.
 */
interface ParamsRepository {
    /** The parameters as collected now, the last location included when there is one. */
    fun loadParams(): Single<ParamsInfo>

    /** Whether the root check found the device rooted. */
    fun isRooted(): Single<Boolean>

    fun appVersion(): String

    fun osVersion(): String

    /** Keeps the fix (null when none could be had) and tells the observers. */
    fun saveLocation(location: Location?, isFinal: Boolean, isBackground: Boolean)

    /** The current parameters first, then each change. */
    fun observeParams(): Observable<Params>
}
