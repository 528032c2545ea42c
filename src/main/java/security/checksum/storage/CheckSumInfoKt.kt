/*
 * Stores a CheckSumInfo in KeyStorage as two string entries, with keys formed from the caller's
 * key plus "|CheckSumInfo.checkSum" and "|CheckSumInfo.checkLink". For example, key "a" uses
 * "a|CheckSumInfo.checkSum". Reading turns absent entries into empty strings through nullToEmpty.
 * Get, put and remove touch the pair only when they are given the same key.
 */
package security.checksum.storage

import app.codec.nullToEmpty
import sdk.core.base.data.storage.api.KeyStorage
import ru.obretec.ebs.security.skzi.api.CheckSumInfo

/**
 * Reads entity checksum info.
 * @param key unique identity key.
 */
internal fun KeyStorage.getCheckSumInfo(key: String): CheckSumInfo {
    return CheckSumInfo(
        checkSum = getString("$key|CheckSumInfo.checkSum").nullToEmpty(),
        checkLink = getString("$key|CheckSumInfo.checkLink").nullToEmpty()
    )
}

internal fun KeyStorage.putCheckSumInfo(key: String, item: CheckSumInfo) = this
    .putString("$key|CheckSumInfo.checkSum", item.checkSum)
    .putString("$key|CheckSumInfo.checkLink", item.checkLink)

internal fun KeyStorage.removeCheckSumInfo(key: String) =
    this.remove("$key|CheckSumInfo.checkSum").remove("$key|CheckSumInfo.checkLink")
