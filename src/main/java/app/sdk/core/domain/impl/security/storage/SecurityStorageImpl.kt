/*
 * Keeps the security state in KeyStorage: a checksum under a key built from appInfo.ebsCaName, a
 * timeout value and a lock flag. Every setter and mutator calls save() right after writing, so
 * each change is persisted on its own.
 */
package app.sdk.core.domain.impl.security.storage

import app.model.info.AppInfo
import ru.obretec.ebs.security.skzi.api.CheckSumInfo
import sdk.core.base.data.storage.api.KeyStorage
import security.checksum.storage.getCheckSumInfo
import security.checksum.storage.putCheckSumInfo
import security.state.SecurityStorage

/**
 * Security state in the key storage: the checksum of the app's CA (kept per CA name), the time the
 * rng bio was registered and the lock flag.
 */
class SecurityStorageImpl(
    private val keyStorage: KeyStorage,
    private val appInfo: AppInfo
) : SecurityStorage {

    /**
     * Built on each access, so a different ebsCaName reads and writes another entry, and the old
     * entry stays in storage.
     */
    private val checkSumKey: String
        get() = "security.checksum.${appInfo.ebsCaName}"

    override var checkSum: CheckSumInfo
        get() = keyStorage.getCheckSumInfo(checkSumKey)
        set(value) {
            keyStorage.putCheckSumInfo(checkSumKey, value).save()
        }

    /**
     * Reads 0 when it was never set or after resetRngBioTime removed the key.
     */
    override var timeout: Long
        get() = keyStorage.getLong(TIMEOUT_KEY, 0L)
        set(value) {
            keyStorage.putLong(TIMEOUT_KEY, value).save()
        }

    override fun lock() {
        keyStorage.putBoolean(LOCKED_KEY, true).save()
    }

    override fun unlock() {
        keyStorage.putBoolean(LOCKED_KEY, false).save()
    }

    /**
     * False until lock() is first called.
     */
    override fun isLocked(): Boolean = keyStorage.getBoolean(LOCKED_KEY, false)

    override fun resetRngBioTime() {
        keyStorage.remove(TIMEOUT_KEY).save()
    }

    private companion object {
        const val TIMEOUT_KEY = "security.rng_bio_time"
        const val LOCKED_KEY = "security.locked"
    }
}
