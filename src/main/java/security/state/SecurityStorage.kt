package security.state

import ru.obretec.ebs.security.skzi.api.CheckSumInfo

/**
 * Security state: a checksum, a timeout and a lock flag.
 */
interface SecurityStorage {
    var checkSum: CheckSumInfo

    var timeout: Long

    fun lock()

    fun unlock()

    fun isLocked(): Boolean

    /**
     * Forgets when the rng bio was registered, so it counts as not registered.
     */
    fun resetRngBioTime()
}
