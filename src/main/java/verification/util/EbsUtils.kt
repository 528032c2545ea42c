package verification.util

import verification.base.model.VerificationBase
import verification.base.model.VerificationInput

object EbsUtils {

    /**
     * Id under which the data of one verification request is stored ("<id>.ebs.*").
     */
    @JvmStatic
    fun defId(verificationInput: VerificationInput): String = verificationInput.requestId

    /**
     * Key under which the adapter data of one request is stored ("<key>.adapter.*"): the request's
     * id, as for the EBS data.
     */
    @JvmStatic
    fun getBaseUri(verificationInput: VerificationInput): String = defId(verificationInput)

    /**
     * Request of this app to itself (EBS_AUTH for a result): the request code the result is
     * checked against, no verification base.
     */
    @JvmStatic
    fun createRequest(requestCode: Int): VerificationInput = VerificationInput(requestCode = requestCode.toString())

    /**
     * Код ошибки входных данных запроса: 801 — запрос не распознан (нет основания проверки),
     * 802 — нет идентификатора запроса; 0 — ошибки нет.
     */
    @JvmStatic
    fun errorCode(verificationInput: VerificationInput): Int = when {
        verificationInput.verificationBase == VerificationBase.VER_NONE -> 801
        verificationInput.requestId.isBlank() -> 802
        else -> 0
    }

    @JvmStatic
    fun hasError(verificationInput: VerificationInput): Boolean = errorCode(verificationInput) != 0

    @JvmStatic
    fun isErrorInput(verificationInput: VerificationInput): Boolean = hasError(verificationInput)
}
