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
}
