package app.model.info

/**
 * Plain value holder; equals and copy cover every field. Each GOST flag is separate: EBS
 * verification, adapter verification and EBS session.
 */
data class AppInfo(
        val applicationId: String,
        val flavor: String,
        val isDebug: Boolean,
        val isDev: Boolean,
        val packageName: String,
        val prodPackageName: String,
        /**
         * Версия приложения в виде строки.
         */
        val versionName: String,
        /**
         * Полная версия приложения в виде строки.
         */
        val fullVersionName: String,

        val appApiUrl: String,
        val appApiPrefix: String,
        val ebsVerificationApiUrl: String,
        val ebsVerificationApiHost: String,
        val userAgent: String,
        val ebsVerificationAccept: String,
        val isUseGostForEbsVerification: Boolean,
        val isUseGostForAdapterVerification: Boolean,
        val isUseGostForEbsSession: Boolean,
        val ebsCaName: String
) {
    /** GOST TLS for the EBS session API (ApiProviderImpl). */
    val isSslEnabled: Boolean
        get() = isUseGostForEbsSession

    /** GOST TLS for the adapter result loads (ResultLoaderImpl). */
    val isSecureMode: Boolean
        get() = isUseGostForAdapterVerification

    /** Host of the GOST TLS server the certificate is checked against. */
    val host: String
        get() = ebsVerificationApiHost
}
