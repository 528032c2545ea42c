/*
 * Produces the person's history list once the auth state emits. It fetches the status through
 * PersonRepository and merges registrations and verifications into one list ordered newest first.
 * The work runs on the supplied schedulers.
 */
package app.person.history

import app.auth.state.SessionState
import app.person.format.toPersonHistoryItem
import app.person.model.PersonHistoryItem
import app.person.model.PersonStatus
import app.person.repository.PersonRepository
import app.person.source.PersonSource
import app.rx.Schedulers
import app.rx.applySchedulers
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.Comparator

internal class PersonHistoryRepository(
    private val personRepository: PersonRepository,
    private val appInteractor: SessionState,
    private val schedulers: Schedulers
) : PersonSource {

    override fun fetchPersons(): Single<List<PersonHistoryItem>> = appInteractor.observeAuthState()
        .flatMap {
            // The emitted auth value is ignored; the program id comes from lastEvent's current
            // value when this runs.
            personRepository.getPerson(appInteractor.lastEvent.value)
        }
        .map(HistoryItemsMapper)
        .applySchedulers(schedulers)

    private object HistoryItemsMapper : Function<PersonStatus, List<PersonHistoryItem>> {
        override fun apply(it: PersonStatus): List<PersonHistoryItem> {
            // A missing list counts as empty, so a status with neither list gives an empty result.
            val registerRecords = it.registrations.orEmpty()
            val verificationRecords = it.verifications.orEmpty()
            // Registrations come before verifications, and the stable sort keeps that order for
            // items with equal dates.
            return registerRecords.map { record -> record.toPersonHistoryItem() }
                .plus(verificationRecords.map { record -> record.toPersonHistoryItem() })
                .sortedWith(HistoryDateComparator())
        }

        // newest first
        private class HistoryDateComparator : Comparator<PersonHistoryItem> {
            /**
             * The arguments are swapped to sort in descending order; compareValues ranks null
             * lowest, so an undated item ends up after dated ones.
             */
            override fun compare(o: PersonHistoryItem, o2: PersonHistoryItem): Int =
                compareValues(o2.date, o.date)
        }
    }
}
