package app.person.source

import app.person.model.PersonHistoryItem
import i.a.o_2

/**
 * Source of the person history list.
 */
interface PersonSource {
    /**
     * Yields the whole history list at once, not item by item.
     */
    fun fetchPersons(): o_2<List<PersonHistoryItem>>
}
