/*
 * Sends token changes to the server and keeps the last token that was sent locally.
 */
package app.push.repository

import app.push.model.PushToken
import app.push.model.PushTokenChange
import io.reactivex.Single

interface PushRepository
{
  fun sendHash(programId: String, pushHash: PushTokenChange): Single<PushTokenChange>

  fun getStoredToken(): PushToken

  fun saveToken(token: PushToken)
}
