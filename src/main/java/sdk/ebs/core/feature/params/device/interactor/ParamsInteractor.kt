package sdk.ebs.core.feature.params.device.interactor

import android.location.Location
import app.params.model.ParamsInfo
import app.version.model.AppVersionInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import lib.mobile.core.domain.params.settings.model.Params

/**
 * Device parameters for the flows: the params sent with requests, the gates a flow passes at each
 * step (named by a key such as "geau.0" or "ei.cvn"), the location reported by the tracker and the
 * local app version.
 */
interface ParamsInteractor {
    /** The params of the current session. */
    fun loadParams(): Single<ParamsInfo>

    /** The params for the step [key], the key included. */
    fun getParams(key: String): Single<ParamsInfo>

    /** Passes [value] on when the device may go on past step [key]; fails otherwise. */
    fun <T> checkParam(key: String, value: T): Single<T>

    fun <T> checkParams(key: String, value: T): Single<T> = checkParam(key, value)

    fun <T> loadParams(key: String, value: T): Single<T> = checkParam(key, value)

    fun <T> checkAvailable(key: String, value: T): Single<T> = checkParam(key, value)

    /** Like [checkParam]; when the gate fails, [onFail] runs before the error is passed on. */
    fun <T> checkAvailableOrElse(key: String, value: T, onFail: () -> Any?): Single<T> =
        checkParam(key, value).doOnError { onFail() }

    fun observeParams(): Observable<Params>

    fun sendLocation(location: Location?, isFinal: Boolean, isBackground: Boolean): Completable

    /** The OS version and app version of this install (the app's version as its lowest one). */
    fun getAppVersionInfo(): Single<AppVersionInfo>
}
