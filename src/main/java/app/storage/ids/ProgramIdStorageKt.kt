/*
 * Saves and loads a ProgramId in KeyStorage under the caller's key plus a fixed suffix, so reads
 * must reuse the key that writes used.
 */
package app.storage.ids

import app.codec.nullToEmpty
import app.model.info.ProgramId
import sdk.core.base.data.storage.api.KeyStorage

fun KeyStorage.getProgramId(key: String): ProgramId {
    val str = getString(key + "|ProgramId.value").nullToEmpty()
    return ProgramId(str)
}

fun KeyStorage.putProgramId(key: String, item: ProgramId): KeyStorage {
    return putString(key + "|ProgramId.value", item.value)
}
