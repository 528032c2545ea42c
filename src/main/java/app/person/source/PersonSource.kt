/*
 * Single-method contract that asynchronously supplies a list of person history items.
 */
package app.person.source

import app.person.model.PersonHistoryItem
import io.reactivex.Single

interface PersonSource {
    fun fetchPersons(): Single<List<PersonHistoryItem>>
}
