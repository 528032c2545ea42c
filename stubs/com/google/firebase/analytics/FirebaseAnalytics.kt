// Stand-in for Firebase Analytics (not served by the registries this build uses): keeps the calls the app makes
// working without a Google services backend. Events, the current screen and user properties are kept in memory
// and written to the log, so they can be inspected on a device or in tests.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    /** One logged event. */
    class LoggedEvent(val name: String, val params: Bundle?)

    private val events = ArrayList<LoggedEvent>()
    private val userProperties = HashMap<String, String?>()
    private var currentScreen: String? = null
    private var currentScreenClass: String? = null

    fun logEvent(name: String, params: Bundle?) {
        synchronized(this) { events.add(LoggedEvent(name, params?.let { Bundle(it) })) }
        Log.d(TAG, "event $name $params")
    }

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        synchronized(this) {
            currentScreen = screenName
            currentScreenClass = screenClassOverride ?: activity.javaClass.simpleName
        }
        Log.d(TAG, "screen $screenName ($currentScreenClass)")
    }

    fun setUserProperty(name: String, value: String?) {
        synchronized(this) { userProperties[name] = value }
        Log.d(TAG, "user property $name=$value")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics {
            return instance ?: FirebaseAnalytics().also { instance = it }
        }
    }
}
