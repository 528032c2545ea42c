/*
 * Puts a verification request or result into Intent extras, the result under the
 * ebs.sdk.response.* keys from which VerificationIntents.parse reads the path.
 */
package lib.mobile.common.verification.sdk.intent.extras

import android.content.Intent
import app.verification.intent.putVerificationInput
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput

/** Writes a verification request into an intent's `ebs.sdk.*` extras. */
object VerificationInputExtras {
    @JvmStatic
    fun putVerificationInput(intent: Intent, input: VerificationInput): Intent = intent.putVerificationInput(input)
}

/** Writes a verification result into an intent's `ebs.sdk.response.*` extras for the calling app. */
object VerificationOutputExtras {
    @JvmStatic
    fun putVerificationOutput(intent: Intent, output: VerificationOutput): Intent = intent.apply {
        // The mode is always written, and each other field only when it is non-null, so a reader
        // must treat a missing extra as absent.
        putExtra("ebs.sdk.response.mode", output.verificationBase.code)
        output.verificationStatus?.let { putExtra("ebs.sdk.response.status", it.name) }
        output.accessToken?.let { putExtra("ebs.sdk.response.verify_token", it) }
        // The refresh token goes under the "expired" key, and readers must look for it under that
        // name.
        output.refreshToken?.let { putExtra("ebs.sdk.response.expired", it) }
        output.code?.let { putExtra("ebs.sdk.response.code", it) }
        output.state?.let { putExtra("ebs.sdk.response.state", it) }
        output.path?.let { putExtra("ebs.sdk.response.path", it) }
    }
}
