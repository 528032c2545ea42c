package ru.obretec.mobile.ebs.core.interactor.message

import io.reactivex.Single

/** The random-number check of the settings screen. */
interface MessageInteractor {
    /**
     * True when the generator is seeded by the biometric RNG registration and a sample of its
     * output passes the frequency (monobit) test.
     */
    fun checkNumber(): Single<Boolean>
}
