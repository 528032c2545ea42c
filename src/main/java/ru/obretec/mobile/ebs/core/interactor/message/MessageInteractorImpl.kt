/*
 * Answers the settings screen's random-number check away from the ui thread. A fresh SecureRandom
 * sample goes through a frequency test only while the session reports pending; otherwise the
 * answer is false and no sample is drawn. Work runs on the computation scheduler, and the result
 * arrives on the ui scheduler.
 */
package ru.obretec.mobile.ebs.core.interactor.message

import app.auth.state.SessionState
import app.flags.FeatureFlags
import app.rx.Schedulers
import io.reactivex.Single
import java.security.SecureRandom

class MessageInteractorImpl(
    private val appInteractor: SessionState,
    private val schedulers: Schedulers,
    @Suppress("unused") private val devProcessor: FeatureFlags
) : MessageInteractor {

    override fun checkNumber(): Single<Boolean> =
        Single.fromCallable { appInteractor.isPending && passesMonobitTest(sample()) }
            .subscribeOn(schedulers.computation())
            .observeOn(schedulers.ui())

    private fun sample(): ByteArray = ByteArray(SAMPLE_BYTES).also { SecureRandom().nextBytes(it) }

    /**
     * Frequency (monobit) test over the sample's bits: the count of ones may differ from half
     * the bits by at most [MAX_DEVIATION_SIGMAS] standard deviations (sqrt(n)/2).
     */
    private fun passesMonobitTest(bytes: ByteArray): Boolean {
        val bits = bytes.size * 8
        // Masking with 0xFF keeps each signed byte to its 8 bits; a byte of -1 would otherwise
        // count 32 ones.
        val ones = bytes.sumOf { Integer.bitCount(it.toInt() and 0xFF) }
        val deviation = Math.abs(ones - bits / 2.0)
        // With 2500 bytes there are 20000 bits, and the limit is 3.3 * sqrt(20000) / 2 ≈ 233.3, so
        // a count of ones from 9767 to 10233 passes.
        return deviation <= MAX_DEVIATION_SIGMAS * Math.sqrt(bits.toDouble()) / 2.0
    }

    private companion object {
        const val SAMPLE_BYTES = 2500
        const val MAX_DEVIATION_SIGMAS = 3.3
    }
}
