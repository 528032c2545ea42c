/*
 * Keeps the last sent push token in KeyStorage, one entry per program id, so the tokens of
 * different programs never overwrite each other.
 */
package app.push.data.storage

import app.codec.nullToEmpty
import app.push.model.PushToken
import sdk.core.base.data.storage.api.KeyStorage

/**
 * The last push token sent, kept per program id under "push.$programId|PushToken.value".
 */
object PushTokenStorage {

    private fun key(programId: String) = "push.$programId|PushToken.value"

    fun read(keyStorage: KeyStorage, programId: String): PushToken =
        PushToken(keyStorage.getString(key(programId)).nullToEmpty())

    /**
     * Returns whatever putString returns and calls no save(), while SecurityStorageImpl calls
     * save() on such a result.
     */
    fun write(keyStorage: KeyStorage, programId: String, pushToken: PushToken): KeyStorage =
        keyStorage.putString(key(programId), pushToken.value)
}
