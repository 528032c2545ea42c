package ru.obretec.mobile.ebs.biometric.availability

/**
 * Что устройство умеет в биометрии.
 */
interface BiometricAvailability {
    /**
     * The device has biometric hardware (enrolled or not).
     */
    fun isHardwareAvailable(): Boolean

    /**
     * Hardware is there and at least one biometric is enrolled.
     */
    fun isEnrolled(): Boolean
}
