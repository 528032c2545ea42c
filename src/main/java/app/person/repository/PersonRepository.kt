/*
 * Reactive contract to get a person's status, load a person with force and update flags, or remove
 * a person by identifier.
 */
package app.person.repository

import app.person.model.Person
import app.person.model.PersonStatus
import io.reactivex.Completable
import io.reactivex.Single

interface PersonRepository {

    fun getPerson(personId: String): Single<PersonStatus>
    fun loadPerson(personId: String, force: Boolean, update: Boolean): Single<Person>
    fun removePerson(personId: String): Completable
}
