/*
 * Contract for per-user verification storage keyed by userId: tokens, a stored ActionRequest and
 * EbsToken state. It also starts or updates a verification from ParamsInfo and AppInfo.
 */
package verification.storage

import app.params.model.ParamsInfo
import app.model.info.AppInfo
import io.reactivex.Completable
import io.reactivex.Single
import verification.model.ActionRequest
import verification.model.EbsSessionData
import verification.model.EbsToken
interface VerificationStorage {
    fun clearSession(userId: String): Completable

    fun saveToken(id: String, token: String)

    fun bindSession(userId: String, data: EbsToken): Completable

    fun removeSession(userId: String): Completable

    fun getLocalToken(userId: String): String

    fun persistSession(userId: String, ebsAction: ActionRequest?): Completable

    /**
     * The return type allows null, so callers must handle a missing session.
     */
    fun findSession(userId: String): ActionRequest?

    fun requestVerification(userId: String, params: ParamsInfo, appInfo: AppInfo): Single<EbsSessionData>

    fun updateSession(
        userId: String,
        ebsAction: ActionRequest?,
        params: ParamsInfo,
        appInfo: AppInfo
    ): Single<EbsToken>

    fun loadState(userId: String): Single<EbsToken>

    val isActive: Boolean
    /**
     * Both the Single and its ActionRequest value are nullable.
     */
    fun getSessions(): Single<ActionRequest?>?

    val isEnabled: Single<Boolean>
    fun getToken(): Single<String>
}
