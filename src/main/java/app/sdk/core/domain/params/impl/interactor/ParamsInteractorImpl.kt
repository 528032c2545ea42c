/*
 * Wraps the params repository in Rx for the verification flow: loads the params, tags them with
 * the current step, gates a value on the root check, records location and builds the version info.
 * loadParams, checkParam and sendLocation run their repository work on the io scheduler, while
 * observeParams and getAppVersionInfo run on the caller's scheduler.
 */
package app.sdk.core.domain.params.impl.interactor

import android.location.Location
import app.auth.state.SessionState
import app.params.model.ParamsInfo
import app.rx.Schedulers
import app.version.model.AppVersionInfo
import app.version.model.format.normalize
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import lib.mobile.core.domain.params.settings.model.Params
import ru.obretec.ebs.core.api.app.exception.RootAvailableAppException
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import sdk.ebs.core.feature.params.device.repository.ParamsRepository

/**
 * The gates refuse a rooted device; everything is read on the io scheduler.
 */
class ParamsInteractorImpl(
    private val paramsRepository: ParamsRepository,
    private val schedulers: Schedulers,
    private val sessionState: SessionState
) : ParamsInteractor {

    override fun loadParams(): Single<ParamsInfo> =
        paramsRepository.loadParams().subscribeOn(schedulers.io())

    /**
     * Adds "step" to the loaded map itself; ParamsRepositoryImpl builds a new map on each load, so
     * the step does not carry over between calls.
     */
    override fun getParams(key: String): Single<ParamsInfo> =
        loadParams().map { params ->
            params[STEP] = key
            params
        }

    override fun <T> checkParam(key: String, value: T): Single<T> =
        paramsRepository.isRooted()
            .map { rooted ->
                if (rooted) {
                    // Throwing inside map makes the Single fail with this exception, carrying
                    // error code 7 and the key.
                    throw RootAvailableAppException(ROOT_ERROR_CODE, key)
                }
                value
            }
            .subscribeOn(schedulers.io())

    override fun observeParams(): Observable<Params> = paramsRepository.observeParams()

    /** The fix is kept for every user, a registered one too. */
    override fun sendLocation(location: Location?, isFinal: Boolean, isBackground: Boolean): Completable =
        Completable.fromAction {
            paramsRepository.saveLocation(location, isFinal, isBackground)
        }.subscribeOn(schedulers.io())

    override fun getAppVersionInfo(): Single<AppVersionInfo> = Single.fromCallable {
        val appVersion = paramsRepository.appVersion().normalize()
        // A non-numeric OS version gives 0, and the one parsed app version fills both fields, e.g.
        // "2.10.1-rc" gives 2.10.1 for each.
        AppVersionInfo(paramsRepository.osVersion().toIntOrNull() ?: 0, appVersion, appVersion)
    }

    companion object {
        const val STEP = "step"
        /** The app error code of a rooted device (msg_err_app_sec_7). */
        private const val ROOT_ERROR_CODE = 7
    }
}
