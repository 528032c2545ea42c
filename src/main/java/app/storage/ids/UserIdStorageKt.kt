/*
 * Saves and loads a UserId in KeyStorage under the caller's key plus a fixed suffix, so reads must
 * reuse the key that writes used.
 */
package app.storage.ids

import app.codec.nullToEmpty
import app.model.info.UserId
import sdk.core.base.data.storage.api.KeyStorage

fun KeyStorage.getUserId(key: String): UserId {
    val str = getString(key + "|UserId.value").nullToEmpty()
    return UserId(str)
}

fun KeyStorage.putUserId(key: String, item: UserId): KeyStorage {
    return putString(key + "|UserId.value", item.value)
}
