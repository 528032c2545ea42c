/*
 * Sends Timber messages above INFO to Firebase Crashlytics. It sets priority, tag (when non-null)
 * and message as custom keys, then records the throwable.
 */
package ru.obretec.mobile.ebs.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    private val priorityKey = "priority"
    private val tagKey = "tag"
    private val messageKey = "message"

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Only warnings and more severe messages are reported
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) return

        FirebaseCrashlytics.getInstance().apply {
            this.setCustomKey(priorityKey, priority)
            tag?.let { this.setCustomKey(this@CrashlyticsTree.tagKey, it) }
            this.setCustomKey(this@CrashlyticsTree.messageKey, message)
            // With no throwable, an Exception carrying the message is recorded, so a plain warning
            // still produces a report.
            recordException(t ?: Exception(message))
        }
    }
}
