package verification.base.model

/**
 * Запрос на верификацию, прочитанный из extras вызывающего приложения
 * (see app.verification.intent.getVerificationInput). Every field defaults to empty, so a fresh
 * instance is the input of a launch without a request.
 */
data class VerificationInput(
    var applicationId: String = "",
    var versionName: String = "",
    var versionCode: String = "",
    var flavor: String = "",
    var buildType: String = "",
    var title: String = "",
    var verificationBase: VerificationBase = VerificationBase.VER_NONE,
    var requestId: String = "",
    var requestCode: String = "",
    var infoSystem: String = "",
    var esiaVerificationUri: String = "",
    /**
     * Идентификатор сессии ЕБС
     */
    var requestSessionId: String = "",
    var adapterUri: String = "",
    var sid: String = "",
    var dboKoUri: String = "",
    var requestDboKoPublicUri: String = ""
) {
    /**
     * Ключ, под которым собираются параметры устройства этой проверки: один и тот же для
     * согласования и загрузки записи одного запроса.
     */
    fun paramsKey(): String = requestId.ifBlank { verificationBase.code }
}
