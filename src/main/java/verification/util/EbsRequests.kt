package verification.util

import android.content.Intent

/**
 * Marks and recognises the intents that carry a verification request of a calling app
 * (the `ebs.sdk.*` extras, see app.verification.intent.getVerificationInput).
 */
object EbsRequests {

    /** Action of the implicit intent other apps start the EBS authorisation with. */
    const val ACTION_EBS_AUTH = "ru.obretec.mobile.ebs.EBS_AUTH"

    private const val EXTRA_DEEP_LINK = "ebs.sdk.sys.deep_link"

    /** True when [intent] came from another app's request: the auth action, a marked intent or a request mode. */
    @JvmStatic
    fun isDeepLink(intent: Intent): Boolean =
        intent.action == ACTION_EBS_AUTH ||
            intent.getBooleanExtra(EXTRA_DEEP_LINK, false) ||
            !intent.getStringExtra("ebs.sdk.request.mode").isNullOrBlank()

    /** Marks [intent] as carrying a forwarded request, so the receiving Activity treats it as a deep link. */
    @JvmStatic
    fun prepareIntent(intent: Intent): Intent = intent.putExtra(EXTRA_DEEP_LINK, true)
}
