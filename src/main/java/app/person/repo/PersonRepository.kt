package app.person.repo

import app.cache.CacheItem
import app.cache.KeyStorage
import app.cache.toOptional
import app.person.api.PersonApi
import app.person.model.Person
import app.person.model.PersonStatus
import app.person.repository.PersonRepository
import app.person.storage.getPerson
import app.person.storage.putPerson
import i.a.b
import i.a.d
import i.a.o_2
import i.a.v.f_2
import k.h0
import retrofit2.Response
import ru.obretec.ebs.common.network.AuthHeaders
import ru.obretec.ebs.common.network.isSuccessfulOrRedirect
import ru.obretec.ebs.core.exception.EbsExceptionFactory

internal class PersonRepositoryImpl(
    private val personApi: PersonApi,
    private val secKeyStorage: KeyStorage
) : PersonRepository {

    override fun removePerson(programId: String): b = personApi.confirm(AuthHeaders.bearerHeader(programId))
        .q(ResponseCompletableMapper)

    override fun getPerson(programId: String): o_2<PersonStatus> =
        personApi.getHistory(AuthHeaders.bearerHeader(programId))
            .w(PersonResponseMapper)

    override fun loadPerson(programId: String, forceRefresh: Boolean, saveToCache: Boolean): o_2<Person> {
        return o_2.t {
            createPersonCache()
        }.p { item ->
            o_2.t {
                secKeyStorage.get(item, forceRefresh).toOptional()
            }.p {
                if (it.isPresent) {
                    o_2.v(it.value)
                } else {
                    personApi.getProfile(AuthHeaders.bearerHeader(programId))
                        .w {
                            if (!it.isSuccessfulOrRedirect()) throw EbsExceptionFactory.fromResponse(it)
                            val person = it.body()!!
                            if (saveToCache) {
                                secKeyStorage.put(item, person).commit()
                            }
                            person
                        }
                }
            }
        }
    }

    private fun personPrefixed(item: String) = "person.$item"

    private fun createPersonCache() = CacheItem<Person>(
        personPrefixed(""),
        { s, k, i -> s.putPerson(k, i) },
        { s, k -> s.getPerson(k) }
    )

    private object ResponseCompletableMapper : f_2<Response<h0>, d> {
        @Throws(Exception::class)
        override fun apply(it: Response<h0>): d {
            if (!it.isSuccessfulOrRedirect()) throw EbsExceptionFactory.fromResponse(it)
            return b.d()
        }
    }

    private object PersonResponseMapper : f_2<Response<PersonStatus>, PersonStatus> {
        @Throws(Exception::class)
        override fun apply(it: Response<PersonStatus>): PersonStatus {
            if (!it.isSuccessfulOrRedirect()) throw EbsExceptionFactory.fromResponse(it)
            return it.body() ?: PersonStatus()
        }
    }
}
