package common.lib.core.verification.data.intent.deeplink

import android.content.Intent

/** What a finished verification hands to MainActivity: the app section ([path]) it ends in. */
data class VerificationResponse(val path: String?)

/** Reads the `ebs.sdk.response.*` extras a finished verification starts MainActivity with. */
object VerificationIntents {
    @JvmStatic
    fun parse(intent: Intent?): VerificationResponse =
        VerificationResponse(intent?.getStringExtra("ebs.sdk.response.path")?.trim())
}
