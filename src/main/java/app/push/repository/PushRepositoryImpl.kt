/*
 * Implements the repository with a remote API and key storage. sendHash posts a token change with
 * a bearer header built from the given program id, and on success returns that same change. The
 * stored token is read and written under a fixed id held by this class.
 */
package app.push.repository

import sdk.core.base.data.storage.api.KeyStorage
import app.push.data.remote.PushRemoteApi
import app.push.data.storage.PushTokenStorage
import app.push.model.PushToken
import app.push.model.PushTokenChange
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import ru.obretec.ebs.common.network.AuthHeaders
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory

class PushRepositoryImpl(
  private val pushRemoteApi: PushRemoteApi,
  private val keyStorage: KeyStorage
):
  PushRepository
{
  // Storage is keyed by this constant, not by the program id that sendHash receives.
  private val programId = "0578E057-D100-47F1-A04C-E65AC7F081B1"

  override fun sendHash(programId: String, pushHash: PushTokenChange): Single<PushTokenChange> {
    return pushRemoteApi.sendHash(
      authHeader = AuthHeaders.bearerHeader(programId),
      pushHash = pushHash
    ).map(HashResponseMapper(pushHash))
  }

  override fun getStoredToken(): PushToken {
    return PushTokenStorage.read(
      keyStorage = keyStorage,
      programId = programId
    )
  }

  override fun saveToken(value: PushToken) {
    PushTokenStorage.write(
      keyStorage = keyStorage,
      programId = programId,
      pushToken = value
    ).save()
  }

  private class HashResponseMapper(
    private val pushHash: PushTokenChange
  ):
    Function<Response<ResponseBody>, PushTokenChange>
  {
    override fun apply(it: Response<ResponseBody>): PushTokenChange {
      // Any response that is neither successful nor a redirect becomes an exception, so the Single
      // fails and the caller decides what to do.
      if (!it.isSuccessfulOrRedirect()) {
        throw EbsExceptionFactory.fromRetrofitResponse(it)
      }
      return pushHash
    }
  }
}
