/*
 * Background service that sends device locations through ParamsInteractor.sendLocation. Each start
 * resets a counter, reports the last known location, then registers two listeners: one on the
 * network provider and one on a provider chosen by criteria. Every report, including final reports
 * with no location, raises updateCount. After each send completes or fails, the service stops
 * itself once the count reaches maxUpdates. onDestroy unregisters both listeners and disposes
 * pending sends.
 */
package ru.obretec.mobile.ebs.service

import timber.log.Timber
import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import ru.obretec.mobile.ebs.extensions.baseApp

class LocationTrackerService : Service() {

    @Inject
    lateinit var interactor: ParamsInteractor

    /**
     * Minimum time in milliseconds between updates, passed to requestLocationUpdates with the
     * minimum distance in metres below.
     */
    private val minTime = 3000L
    private val minDistance = 10f
    /**
     * With this limit, the seventh report of any kind triggers stopSelf after its send finishes.
     */
    private val maxUpdates = 7
    private var updateCount = 0
    private val emptyProvider = ""
    private var locationManager: LocationManager? = null
    private var networkListener: ProviderListener? = null
    private var providerListener: ProviderListener? = null

    private val disposables = CompositeDisposable()

    override fun onCreate() {
        // Injection runs before any use of interactor, which every report needs.
        baseApp.injector.getAppComponent().injectLocationService(this)
        super.onCreate()
    }

    override fun onDestroy() {
        if (getLocationManager() != null && getProviderListener() != null) {
            try {
                // Both listeners are removed, and any failure is only logged so shutdown
                // continues.
                getLocationManager()?.removeUpdates(getNetworkListener())
                getLocationManager()?.removeUpdates(getProviderListener())
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        locationManager = null
        networkListener = null
        providerListener = null
        disposables.dispose()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Resetting here gives every start command a fresh budget of maxUpdates reports.
        updateCount = 0
        startTracking()
        // START_STICKY lets the system recreate the service after killing it, which runs
        // onStartCommand and tracking again.
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun getLocationManager(): LocationManager? {
        if (locationManager == null) {
            locationManager =
                applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        }
        return locationManager
    }

    private fun getProviderListener(): ProviderListener {
        if (providerListener == null) {
            providerListener = ProviderListener()
        }
        return providerListener!!
    }

    private fun getNetworkListener(): ProviderListener {
        if (networkListener == null) {
            networkListener = ProviderListener()
        }
        return networkListener!!
    }

    private fun isValidProvider(provider: String?) =
        !provider.isNullOrBlank() && provider != emptyProvider

    private fun startTracking() {
        requestLastKnownLocation(chooseProvider())
        // The network listener passes alwaysFinish = false, so a disabled network provider sends
        // nothing, while a missing criteria provider sends a final report.
        requestUpdates(selectNetworkProvider(), getNetworkListener(), false)
        requestUpdates(chooseProvider(), getProviderListener(), true)
    }

    @SuppressLint("MissingPermission")
    private fun requestLastKnownLocation(provider: String) {
        try {
            val validProvider = isValidProvider(provider)
            if (validProvider) {
                // A null last known location reports nothing and leaves the counter unchanged.
                val location: Location? = getLocationManager()?.getLastKnownLocation(provider)
                location?.let { processLocation(it) }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates(
        provider: String,
        listener: ProviderListener?,
        alwaysFinish: Boolean
    ) {
        try {
            if (isValidProvider(provider) && listener != null) {
                getLocationManager()?.requestLocationUpdates(
                    provider,
                    minTime,
                    minDistance,
                    listener
                )
            } else if (alwaysFinish) {
                processLocation(isFinal = true, isBackground = true)
            }
        } catch (e: Exception) {
            // Failures here, such as a refused location permission, also end with a final report.
            Timber.e(e)
            processLocation(isFinal = true, isBackground = true)
        }
    }

    private fun chooseProvider(): String {
        return try {
            val criteria = Criteria().apply {
                setPowerRequirement(Criteria.POWER_LOW)
                accuracy = Criteria.ACCURACY_FINE
                isSpeedRequired = true
                isAltitudeRequired = false
                isBearingRequired = false
                isCostAllowed = false
            }
            // Only enabled providers are considered, because the second argument is true.
            var provider =
                getLocationManager()?.getBestProvider(criteria, true) ?: emptyProvider
            // Only GPS or network are accepted. For example, a passive provider becomes empty and
            // leads to a final report in requestUpdates.
            if (provider != LocationManager.GPS_PROVIDER && provider != LocationManager.NETWORK_PROVIDER) {
                provider = emptyProvider
            }

            return provider
        } catch (e: Exception) {
            Timber.e(e)
            emptyProvider
        }
    }

    private fun selectNetworkProvider(): String {
        return try {
            var networkProvider = LocationManager.NETWORK_PROVIDER
            // A null location manager gives null here, which is treated the same as disabled.
            val isLocationEnabled = getLocationManager()?.isProviderEnabled(networkProvider)
            if (isLocationEnabled != true) networkProvider = emptyProvider
            networkProvider
        } catch (e: Exception) {
            Timber.e(e)
            emptyProvider
        }
    }

    // Stops the service once the number of reported locations reaches the limit.
    private fun stopIfLimitReached() {
        if (updateCount >= maxUpdates) {
            stopSelf()
        }
    }

    private fun processLocation(
        location: Location? = null,
        isFinal: Boolean = false,
        isBackground: Boolean = true
    ) {
        // The count rises before the send, so a report is counted even if sending fails.
        updateCount++
        disposables.add(
            interactor.sendLocation(
                location,
                isFinal,
                isBackground
            )
                .subscribe(
                    { stopIfLimitReached() },
                    { error ->
                        Timber.e(error)
                        // A failed send still counts towards the limit, so errors cannot keep the
                        // service running forever.
                        stopIfLimitReached()
                    })
        )
    }

    private inner class ProviderListener : LocationListener {
        override fun onLocationChanged(location: Location) = processLocation(
            location,
            isFinal = false,
            isBackground = true
        )

        /**
         * A disabled provider sends a final report with no location.
         */
        override fun onProviderDisabled(provider: String) = processLocation(
            isFinal = true,
            isBackground = true
        )

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
        override fun onProviderEnabled(provider: String) = Unit
    }
}
