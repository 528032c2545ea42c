package security.api

import io.reactivex.Completable
import io.reactivex.Single
import ru.obretec.ebs.security.skzi.api.CheckScope

/**
 * Provides control of security object.
 */
interface SecurityInteractor : SkziStateSource, SslConfigProvider {
    /**
     * Observe rng bio state.
     * @return registered rng bio.
     */
    fun observeRngBioRegistered(): Single<Boolean>

    /**
     * Remove rng bio object.
     * @return result of the operation.
     */
    fun removeRngBio(runner: () -> Unit): Single<Boolean>

    /**
     * Checks rng bio registered.
     * @return status of registered rng bio.
     */
    fun isRngBioRegistered(): Boolean

    /**
     * Clears security state.
     */
    fun clearSecurityState(): Completable

    /**
     * Changes check sums.
     * @return result of the change.
     */
    fun changeCheckSums(
        userValue: String,
        isRngBioMissing: Boolean,
        completer: (Set<CheckScope>) -> Boolean
    ): Single<Boolean>

    /**
     * Completable operation resetting rng bio
     */
    fun resetRngBio(): Completable

    /**
     * Locks security
     */
    fun lockSecurity(): Completable

    /**
     * Register rng bio
     */
    fun registerRngBio(): Completable

    /**
     * Checks whether security is blocked.
     * @return true when blocked.
     */
    fun isBlocked(): Boolean


}
