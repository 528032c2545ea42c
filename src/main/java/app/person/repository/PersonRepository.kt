package app.person.repository

import app.person.model.Person
import app.person.model.PersonStatus
import i.a.b
import i.a.o_2

interface PersonRepository {

    fun getPerson(personId: String): o_2<PersonStatus>
    fun loadPerson(personId: String, force: Boolean, update: Boolean): o_2<Person>
    fun removePerson(personId: String): b
}
