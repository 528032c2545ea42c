package verification.upload

import k.f0
import okhttp3.MultipartBody
import verification.retrofit.VerificationRetrofitApi

/**
 * Fields are mutable and default to null, so parts can be filled in after construction.
 */
data class UploadVerificationsRequest(
    val bioSignApi: VerificationRetrofitApi? = null,
    var bioSample: MultipartBody.Part? = null,
    var livenessAction: f0? = null,
    var metadata: f0? = null
)
