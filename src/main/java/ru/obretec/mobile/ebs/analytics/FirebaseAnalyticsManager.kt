/*
 * Sends app analytics to Firebase Analytics through the EventTracker interface. reset must be
 * called first: it loads the FirebaseAnalytics instance into a nullable field, and until that
 * works every logging, screen and user-property call does nothing, because each one reaches
 * Firebase through a safe call on that field. Screen open, screen close and click calls build a
 * Bundle with the screen key plus either the verification flag or the click name, then hand it to
 * event to log. Every Firebase call is wrapped in try/catch, so exceptions are only logged with
 * Timber and never reach the caller.
 */
package ru.obretec.mobile.ebs.analytics

import timber.log.Timber
import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.events.EventTracker

class FirebaseAnalyticsManager(private val appContext: Context) : EventTracker {
    /**
     * Экземпляр [FirebaseAnalytics]
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Стандартные значения для событий
     */
    private val SCREEN_KEY_VALUE = "screenKey"
    private val CLICK_NAME_VALUE = "clkName"

    /**
     * Параметры для событий открытия и закрытия экрана
     */
    private val IS_VERIFICATION = "is_verification"

    /**
     * Logs the screen-open event "opnScr". The screen key is stored as a String, and the flag is
     * stored as a real Boolean under is_verification.
     */
    override fun setFlag(screenKey: String, isVerification: Boolean) {
        event(
            "opnScr",
            bundleOf(SCREEN_KEY_VALUE to screenKey, IS_VERIFICATION to isVerification)
        )
    }

    override fun click(screenKey: String, name: String, bundle: Bundle?) {
        // A bundle passed in by the caller is changed in place. The screen key and click name are
        // written into it, overwriting any values already under those keys, so the caller's Bundle
        // keeps them afterwards.
        if (bundle != null) {
            bundle.putString(SCREEN_KEY_VALUE, screenKey)
            bundle.putString(CLICK_NAME_VALUE, name)
            event("clk", bundle)
        } else {
            event(
                "clk",
                bundleOf(SCREEN_KEY_VALUE to screenKey, CLICK_NAME_VALUE to name)
            )
        }
    }

    /**
     * Works the same way as setFlag but logs "clsScr"; the two differ only in the event name.
     */
    override fun setOption(screenKey: String, isVerification: Boolean) {
        event(
            "clsScr",
            bundleOf(SCREEN_KEY_VALUE to screenKey, IS_VERIFICATION to isVerification)
        )
    }

    override fun reset() {
        try {
            // The field stays null until this call succeeds. If getInstance throws, the assignment
            // never happens, so any instance set earlier stays in place.
            firebaseAnalytics = FirebaseAnalytics.getInstance(appContext)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun setActive(active: Boolean) {
        // Saved as the user property is_havebio, with the Boolean turned into the text "true" or
        // "false".
        setUserProperty("is_havebio", active.toString())
    }

    override fun event(name: String, bundle: Bundle?) {
        try {
            firebaseAnalytics?.logEvent(name, bundle)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun sendScreen(
        activity: Activity,
        screenName: String,
        screenClass: String,
        eventName: String,
        bundle: Bundle
    ) {
        try {
            firebaseAnalytics?.let {
                it.setCurrentScreen(activity, screenName, screenClass)
                // The current screen is always set, but an event is logged only when an event name
                // is given (not empty).
                if (eventName.isNotEmpty()) {
                    it.logEvent(eventName, bundle)
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Установить свойство [name] в значение [value]
     */
    fun setUserProperty(name: String, value: String?) {
        try {
            firebaseAnalytics?.setUserProperty(name, value)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
