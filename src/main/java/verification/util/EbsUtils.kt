package verification.util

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
}
