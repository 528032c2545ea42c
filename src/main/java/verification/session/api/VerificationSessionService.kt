/*
 * Contract for driving one verification session identified by VerificationInput: starting,
 * confirming, retrying and cancelling it, sending a code, and polling its status, result and next
 * step. Most operations return a Completable or Single; cancelSession and release return nothing.
 */
package verification.session.api

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import verification.model.EbsResult
import verification.model.EbsToken
import verification.base.model.VerificationInput
interface VerificationSessionService {

    fun startSession(params: VerificationInput): Completable

    fun getSessionId(params: VerificationInput): Single<String>

    fun getVerificationStatus(params: VerificationInput): Single<EbsResult>

    fun cancelSession(params: VerificationInput)

    fun sendCode(params: VerificationInput, code: String): Completable

    fun getSessionStatus(params: VerificationInput): Single<EbsResult>

    fun getSessionResult(params: VerificationInput): Single<EbsToken>

    fun confirmSession(params: VerificationInput): Completable

    /**
     * The caller supplies the Scheduler; firstRequest defaults to false.
     */
    fun waitEbsNextActionStep(params: VerificationInput, action: Scheduler, firstRequest: Boolean = false): Single<EbsResult>

    fun release()

    fun retryVerification(params: VerificationInput): Completable

    fun getNextStep(params: VerificationInput): Single<EbsToken>
}
