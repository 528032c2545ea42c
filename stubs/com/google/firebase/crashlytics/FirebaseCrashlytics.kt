// Stand-in for Firebase Crashlytics (not served by the registries this build uses): keeps the calls the app makes
// working without a Google services backend. Custom keys and recorded exceptions are kept in memory and written
// to the log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    private val customKeys = HashMap<String, Any>()
    private val recorded = ArrayList<Throwable>()

    fun setCustomKey(key: String, value: Int) = putKey(key, value)

    fun setCustomKey(key: String, value: String) = putKey(key, value)

    private fun putKey(key: String, value: Any) {
        synchronized(this) { customKeys[key] = value }
    }

    fun recordException(throwable: Throwable) {
        val keys = synchronized(this) {
            recorded.add(throwable)
            HashMap(customKeys)
        }
        Log.w(TAG, "non-fatal $keys", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
