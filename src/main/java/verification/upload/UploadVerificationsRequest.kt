/*
 * Mutable holder pairing an API instance with the three multipart parts for uploadBioSample; every
 * field defaults to null.
 */
package verification.upload

import okhttp3.RequestBody
import okhttp3.MultipartBody
import verification.retrofit.VerificationRetrofitApi

data class UploadVerificationsRequest(
    val bioSignApi: VerificationRetrofitApi? = null,
    var bioSample: MultipartBody.Part? = null,
    var livenessAction: RequestBody? = null,
    var metadata: RequestBody? = null
)
