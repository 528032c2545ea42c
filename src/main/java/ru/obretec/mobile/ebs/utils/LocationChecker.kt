package ru.obretec.mobile.ebs.utils

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import timber.log.Timber

object LocationChecker {

    /**
     * Check if the location is enabled.
     *
     * @param context Application or Activity context
     * @return `true` if the android device has location enabled
     */
    fun isLocationEnabled(context: Context): Boolean {
        // Any failure, including a missing system service or a failed cast, is logged and reported
        // as location off.
        return try {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            LocationManagerCompat.isLocationEnabled(locationManager)
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }
}
