/*
 * Keeps the state of a liveness check for each request in KeyStorage, and drives the verification
 * API through ApiProvider using RxJava Single and Completable. requestVerification sends the
 * negotiate call. updateSession uploads the bio sample file as a multipart request, along with the
 * liveness action and the metadata as JSON, then reads the tokens from the query of the redirect
 * Location. The in-memory livenessProcess is filled only by removeSession, from stored JSON, and
 * getSessions and clearSession fail while it is null, so removeSession must run first. isActive
 * overwrites the sample file with random bytes and then deletes it.
 */
package ru.obdafen.liveness.session

import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import java.io.RandomAccessFile
import java.security.SecureRandom
import app.cache.FileManager
import sdk.core.base.data.storage.api.KeyStorage
import app.params.model.ParamsInfo
import verification.model.ActionRequest
import verification.model.EbsSessionData
import verification.model.EbsToken
import verification.model.NegotiateRequest
import verification.provider.ApiProvider
import verification.upload.UploadVerificationsRequest
import verification.token.getExpiredToken
import verification.token.getVerifyToken
import app.model.info.AppInfo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import ru.obretec.ebs.common.esia.toUri
import ru.obretec.ebs.common.network.getLocationHeader
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory
import verification.storage.VerificationStorage

open class EbsLivenessRepository(
    private val ebsApiProvider: ApiProvider,
    private val keyStorage: KeyStorage,
    private val fileManager: FileManager
) : VerificationStorage {
    /**
     * In-memory copy of the stored negotiate result; removeSession loads it, and getSessions and
     * clearSession read it.
     */
    protected var livenessProcess: ActionRequest? = null

    override fun getSessions(): Single<ActionRequest?>?
        = Single.fromCallable {
            // The !! throws when removeSession has not loaded a value, and the Single then emits
            // that exception as an error.
            livenessProcess!!
        }

    override fun saveToken(requestId: String, sessionId: String) {
        // For requestId "abc" the key is "abc.ebs.sessionId", which getLocalToken reads back.
        keyStorage.putString(buildStorageKey(requestId, "sessionId"), sessionId).save()
    }

    override fun requestVerification(
        sessionId: String,
        metaData: ParamsInfo,
        appInfo: AppInfo
    ): Single<EbsSessionData> {
        return ebsApiProvider.fetchApi()
            .flatMap { verificationRetrofitApi ->
                verificationRetrofitApi.negotiate(
                    mapOf(
                        "Host" to appInfo.ebsVerificationApiHost,
                        "User-Agent" to appInfo.userAgent,
                        "Accept" to appInfo.ebsVerificationAccept
                    ),
                    sessionId,
                    NegotiateRequest(metaData)
                )
            }.map { negotiateResponse ->
                if (negotiateResponse.isSuccessfulOrRedirect().not())
                    // Any response that is neither successful nor a redirect becomes a domain
                    // exception, which reaches subscribers as onError.
                    throw EbsExceptionFactory.instance.fromRetrofitResponse(negotiateResponse)

                return@map negotiateResponse.body()
            }
    }

    override fun bindSession(requestId: String, ebsToken: EbsToken): Completable {
        return Completable.fromCallable {
            // A null token is stored as an empty string, so loadState reads back "" rather than no
            // value.
            keyStorage.putString(buildStorageKey(requestId, "verify_token"), ebsToken.verifyToken.orEmpty())
                .putString(buildStorageKey(requestId, "expired_token"), ebsToken.expiredToken.orEmpty()).save()
        }
    }

    override val isEnabled: Single<Boolean>
        get() = Single.fromCallable {
            isActive
        }

    override fun getToken(): Single<String>
        = Single.fromCallable {
            // Emits the absolute path of the sample file, not a value taken from storage.
            fileManager.getFile("bio_sample.mp4").absolutePath
        }

    /**
     * The result of ensureBioSampleFile is ignored; the value comes from deleteFile, and any
     * exception gives false.
     */
    override val isActive: Boolean
        get() = try {
            ensureBioSampleFile()
            fileManager.deleteFile("bio_sample.mp4")
        } catch (_: Exception) {
            false
        }

    override fun loadState(requestId: String): Single<EbsToken> {
        return Single.fromCallable {
            EbsToken(
                keyStorage.getString(buildStorageKey(requestId, "verify_token")),
                keyStorage.getString(buildStorageKey(requestId, "expired_token"))
            )
        }
    }

    override fun updateSession(
        sessionId: String,
        resultLivenessProcess: ActionRequest?,
        metaData: ParamsInfo,
        appInfo: AppInfo
    ): Single<EbsToken> {
        // Builds the upload request step by step: the API wrapper, then the file part, the
        // liveness action JSON and the metadata JSON, then the upload call.
        return ebsApiProvider.fetchApi().map {
            UploadVerificationsRequest(it)
        }.map { uploadVerificationsRequest ->
            val file = fileManager.getFile("bio_sample.mp4")
            // The form field "bio_sample" carries the raw file bytes as application/octet-stream.
            uploadVerificationsRequest.bioSample =
                MultipartBody.Part.createFormData(
                    "bio_sample",
                    file.name,
                    file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                )
            uploadVerificationsRequest
        }.map {
            // If resultLivenessProcess is null, Gson serializes it as the text "null".
            val livenessActionJson = Gson().toJson(resultLivenessProcess?.livenessAction)
            it.livenessAction = livenessActionJson.toRequestBody("application/json".toMediaTypeOrNull())
            it
        }.map {
            val metadataJson = Gson().toJson(
                metaData
            )
            it.metadata = metadataJson.toRequestBody("application/json".toMediaTypeOrNull())
            it
        }.flatMap {
            // Unlike negotiate, the Host header here is the provider's base URL.
            return@flatMap it.bioSignApi!!.uploadBioSample(
                mapOf(
                    "Host" to ebsApiProvider.getBaseUrl(),
                    "User-Agent" to appInfo.userAgent,
                    "Accept" to appInfo.ebsVerificationAccept
                ),
                sessionId,
                it.bioSample!!,
                it.livenessAction!!,
                it.metadata!!
            )
        }.map { uploadBioSampleResponse ->
            if (uploadBioSampleResponse.isSuccessful
                || uploadBioSampleResponse.code() in 301..302
            ) {
                // Only a 2xx, 301 or 302 response goes on to token parsing.
                val redirectUrl =
                    uploadBioSampleResponse.getLocationHeader()
                // The lambda throws the domain exception itself, so a blank Location never
                // produces require's own IllegalArgumentException.
                require(redirectUrl.isNotBlank()) { throw EbsExceptionFactory.instance.locationNotFound() }
                val parsedUri =
                    ("https://biometrics.example" + redirectUrl.substring(redirectUrl.indexOf('?'))).toUri()
                // The verify token must be non-blank, while the expired token is taken as it is.
                return@map EbsToken(
                    getVerifyToken(parsedUri).takeIf { it.isNotBlank() }
                        ?: throw EbsExceptionFactory.instance.verifyTokenEmpty(),
                    getExpiredToken(parsedUri)
                )
            } else {
                throw EbsExceptionFactory.instance.fromRetrofitResponse(uploadBioSampleResponse)
            }
        }
    }

    override fun findSession(requestId: String): ActionRequest {
        val process: ActionRequest
        val json = keyStorage.getString(buildStorageKey(requestId, "resultVerificationNegotiate"))
        // Reads the JSON that persistSession wrote under the same key.
        process = Gson().fromJson(json, ActionRequest::class.java)
        return process
    }

    override fun persistSession(requestId: String, process: ActionRequest?): Completable {
        return Completable.fromAction {
            val processAsString = Gson().toJson(process)
            keyStorage.putString(
                buildStorageKey(requestId, "resultVerificationNegotiate"),
                processAsString
            ).save()
        }
    }

    override fun getLocalToken(requestId: String): String {
        // Returns an empty string when saveToken was never called for this request.
        return keyStorage.getString(buildStorageKey(requestId, "sessionId")).orEmpty()
    }

    override fun removeSession(requestId: String): Completable {
        return Completable.fromAction {
            // Cleared first, so if parsing throws the field stays null and is not left stale.
            livenessProcess = null
            val json = keyStorage.getString(buildStorageKey(requestId, "resultVerificationNegotiate"))
            livenessProcess = Gson().fromJson(json, ActionRequest::class.java)
        }
    }

    override fun clearSession(requestId: String): Completable {
        return Single.fromCallable {
            livenessProcess!!
        }.flatMapCompletable {
            // Writes the in-memory process back under the negotiate-result key, overwriting what
            // is stored.
            persistSession(requestId, it)
        }
    }

    // Overwrites the existing bio sample file with random bytes
    private fun ensureBioSampleFile(): Boolean {
        // A missing file counts as success and nothing is written.
        return try {
            val bioSampleFile = fileManager.getFile("bio_sample.mp4")
            if (bioSampleFile.exists()) {
                val secureRandom = SecureRandom()
                // Only fixes the buffer size at 8192 bytes, because nextBytes refills its contents
                // on every pass.
                val buffer = secureRandom.generateSeed(8 * 1024)
                // For a 20000-byte file this gives 20000/8192 + 1 = 3, and the inclusive range
                // 0..3 writes 4 buffers (32768 bytes), so the file can grow.
                val buffersCount = (bioSampleFile.length() / (8 * 1024)) + 1
                RandomAccessFile(bioSampleFile, "rw").use { file ->
                    file.seek(0)
                    for (i in 0..buffersCount) {
                        secureRandom.nextBytes(buffer)
                        file.write(buffer)
                    }
                }
            }
            true
        } catch (e: Exception) {
            // Failures are logged and reported as false, not rethrown.
            timber.log.Timber.e(e)
            false
        }
    }

    /**
     * Namespaces every stored field by request, e.g. "r1.ebs.verify_token".
     */
    protected fun buildStorageKey(requestId: String, fieldName: String) = "$requestId.ebs.$fieldName"
}
