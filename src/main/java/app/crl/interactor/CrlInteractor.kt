/*
 * Exposes the CRL as an optional file, and its deletion, through RxJava.
 */
package app.crl.interactor

import app.core.util.Optional
import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

interface CrlInteractor {

    fun getCrl(): Single<Optional<File>>

    fun deleteCrl(): Completable

}
