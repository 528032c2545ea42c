/*
 * Each answer comes from a fresh BiometricManager.canAuthenticate() call, so it follows enrolment
 * changes without caching.
 */
package ru.obretec.mobile.ebs.biometric.availability

import androidx.biometric.BiometricManager

/**
 * [BiometricAvailability] read from the system [BiometricManager].
 */
class SystemBiometricAvailability(
    private val manager: BiometricManager
) : BiometricAvailability {

    override fun isHardwareAvailable(): Boolean = when (manager.canAuthenticate()) {
        // None enrolled still means the hardware is present; every other code gives false.
        BiometricManager.BIOMETRIC_SUCCESS,
        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> true
        else -> false
    }

    /**
     * Only full success counts as enrolled.
     */
    override fun isEnrolled(): Boolean =
        manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
}
