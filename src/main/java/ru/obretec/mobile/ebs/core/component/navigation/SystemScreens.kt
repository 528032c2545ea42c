package ru.obretec.mobile.ebs.core.component.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Screens of the system and of other apps, opened as Activities by the navigator: the app's
 * settings page (its permissions), the device settings, the biometric enrolment or security
 * settings, and this app's store page.
 */
class SystemScreen(private val kind: Kind) : SupportAppScreen() {

    enum class Kind { APP_SETTINGS, DEVICE_SETTINGS, BIOMETRIC_ENROLL, SECURITY_SETTINGS, APP_STORE }

    override fun getActivityIntent(context: Context): Intent = when (kind) {
        Kind.APP_SETTINGS -> Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        Kind.DEVICE_SETTINGS -> Intent(Settings.ACTION_SETTINGS)
        Kind.BIOMETRIC_ENROLL -> when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Intent(Settings.ACTION_BIOMETRIC_ENROLL)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Intent(Settings.ACTION_FINGERPRINT_ENROLL)
            else -> Intent(Settings.ACTION_SECURITY_SETTINGS)
        }
        Kind.SECURITY_SETTINGS -> Intent(Settings.ACTION_SECURITY_SETTINGS)
        Kind.APP_STORE -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
    }
}
