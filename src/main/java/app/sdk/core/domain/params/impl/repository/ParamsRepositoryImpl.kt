package app.sdk.core.domain.params.impl.repository

import android.location.Location
import app.params.model.ParamsInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import lib.mobile.core.domain.params.settings.model.Params
import sdk.ebs.core.feature.params.device.collector.ParamsCollector
import sdk.ebs.core.feature.params.device.repository.ParamsRepository

/**
 * Reads through [paramsCollector] on each call; the last location fix is kept in memory and added
 * to the params while location may be read.
 */
class ParamsRepositoryImpl(
    private val paramsCollector: ParamsCollector
) : ParamsRepository {

    private val params = BehaviorSubject.createDefault(Params())

    override fun loadParams(): Single<ParamsInfo> = Single.fromCallable {
        val info = paramsCollector.collect()
        val location = params.value?.location
        if (location != null && paramsCollector.hasLocationPermission()) {
            info[LATITUDE] = location.latitude.toString()
            info[LONGITUDE] = location.longitude.toString()
            info[ACCURACY] = location.accuracy.toString()
        }
        info
    }

    override fun isRooted(): Single<Boolean> = Single.fromCallable { paramsCollector.isRooted() }

    override fun appVersion(): String = paramsCollector.appVersion()

    override fun osVersion(): String = paramsCollector.osVersion()

    override fun saveLocation(location: Location?, isFinal: Boolean, isBackground: Boolean) {
        // A send without a fix keeps the last known one.
        params.onNext(Params(location ?: params.value?.location, isFinal, isBackground))
    }

    override fun observeParams(): Observable<Params> = params.hide()

    companion object {
        const val LATITUDE = "lat"
        const val LONGITUDE = "lon"
        const val ACCURACY = "accuracy"
    }
}
