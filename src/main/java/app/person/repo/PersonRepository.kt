/*
 * Calls the person endpoints with a bearer header built from the program id and turns any
 * non-success, non-redirect response into an EbsExceptionFactory exception. loadPerson first reads
 * a cached Person from secure key storage and asks the network only when that read yields nothing.
 * It can then store the result. History is fetched straight from the network every time.
 */
package app.person.repo

import sdk.core.base.data.storage.api.CacheItem
import sdk.core.base.data.storage.api.KeyStorage
import app.core.util.toOptional
import app.person.api.PersonApi
import app.person.model.Person
import app.person.model.PersonStatus
import app.person.repository.PersonRepository
import app.person.storage.getPerson
import app.person.storage.putPerson
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import retrofit2.Response
import ru.obretec.ebs.common.network.AuthHeaders
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory

internal class PersonRepositoryImpl(
    private val personApi: PersonApi,
    private val secKeyStorage: KeyStorage
) : PersonRepository {

    /**
     * Completes only when the confirm call returns a success or redirect status; otherwise it
     * fails with the mapped exception.
     */
    override fun removePerson(programId: String): Completable = personApi.confirm(AuthHeaders.bearerHeader(programId))
        .flatMapCompletable(ResponseCompletableMapper)

    override fun getPerson(programId: String): Single<PersonStatus> =
        personApi.getHistory(AuthHeaders.bearerHeader(programId))
            .map(PersonResponseMapper)

    /**
     * The cache item is created inside fromCallable, so each subscription builds its own.
     */
    override fun loadPerson(programId: String, forceRefresh: Boolean, saveToCache: Boolean): Single<Person> {
        return Single.fromCallable {
            createPersonCache()
        }.flatMap { item ->
            Single.fromCallable {
                // The flag passed to get is the inverse of forceRefresh, and toOptional turns a
                // missing entry into an empty Optional.
                secKeyStorage.get(item, !forceRefresh).toOptional()
            }.flatMap {
                if (it.isPresent) {
                    // A cached person is returned without a network call.
                    Single.just(it.value)
                } else {
                    personApi.getProfile(AuthHeaders.bearerHeader(programId))
                        .map {
                            // An error status fails the Single before anything is cached.
                            if (!it.isSuccessfulOrRedirect()) throw EbsExceptionFactory.fromRetrofitResponse(it)
                            // A successful response with no body throws here and fails the Single.
                            val person = it.body()!!
                            // The fetched person is written to the cache only when saveToCache is
                            // set; otherwise the next load goes to the network again.
                            if (saveToCache) {
                                secKeyStorage.put(item, person).save()
                            }
                            person
                        }
                }
            }
        }
    }

    private fun personPrefixed(item: String) = "person.$item"

    /**
     * Pairs the person key with a writer and a reader, so storage knows how to put and get a
     * Person.
     */
    private fun createPersonCache() = CacheItem<Person>(
        personPrefixed(""),
        { s, k, i -> s.putPerson(k, i) },
        { s, k -> s.getPerson(k) }
    )

    private object ResponseCompletableMapper : Function<Response<ResponseBody>, CompletableSource> {
        @Throws(Exception::class)
        override fun apply(it: Response<ResponseBody>): CompletableSource {
            if (!it.isSuccessfulOrRedirect()) throw EbsExceptionFactory.fromRetrofitResponse(it)
            return Completable.complete()
        }
    }

    private object PersonResponseMapper : Function<Response<PersonStatus>, PersonStatus> {
        @Throws(Exception::class)
        override fun apply(it: Response<PersonStatus>): PersonStatus {
            if (!it.isSuccessfulOrRedirect()) throw EbsExceptionFactory.fromRetrofitResponse(it)
            // A successful response with no body yields an empty PersonStatus rather than an
            // error.
            return it.body() ?: PersonStatus()
        }
    }
}
