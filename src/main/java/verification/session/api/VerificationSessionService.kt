package verification.session.api

import i.a.b
import i.a.n_2
import io.reactivex.Single
import verification.model.EbsResult
import verification.model.EbsToken
import verification.params.VerificationInput

interface VerificationSessionService {

    fun startSession(params: VerificationInput): b

    fun getSessionId(params: VerificationInput): Single<String>

    fun getVerificationStatus(params: VerificationInput): Single<EbsResult>

    /**
     * cancelSession returns nothing, so callers cannot observe when, or whether, the cancellation
     * completes.
     */
    fun cancelSession(params: VerificationInput)

    fun sendCode(params: VerificationInput, code: String): b

    fun getSessionStatus(params: VerificationInput): Single<EbsResult>

    fun getSessionResult(params: VerificationInput): Single<EbsToken>

    fun confirmSession(params: VerificationInput): b

    /**
     * firstRequest defaults to false whenever a caller omits it.
     */
    fun waitEbsNextActionStep(params: VerificationInput, action: n_2, firstRequest: Boolean = false): Single<EbsResult>

    fun release()

    fun retryVerification(params: VerificationInput): b

    fun getNextStep(params: VerificationInput): Single<EbsToken>
}
