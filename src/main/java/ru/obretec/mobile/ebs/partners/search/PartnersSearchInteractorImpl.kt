/*
 * Implements partner-office search with RxJava. A query is split into tokens, the offices are
 * loaded once and kept in memory, each office is scored against the tokens, the results are
 * sorted, and they are turned into list items with distance-band headers. Search work runs inside
 * Single.fromCallable, and each public stream gets its schedulers from the shared provider, so
 * callers only subscribe. Search and getPartnerOffices share the office list in _partnerOfficeList
 * until release(). The class also lists the installed route apps, forwards params, holds the
 * selected partner and clears the repository cache when the remote data is newer.
 */
package ru.obretec.mobile.ebs.partners.search

import android.content.pm.PackageManager
import android.location.Location
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import app.auth.state.SessionState
import app.rx.Schedulers
import app.rx.adaptCompletable
import app.rx.adaptObservable
import app.rx.adaptSingle
import app.rx.applyCompletableSchedulers
import app.rx.applyObservableSchedulers
import app.rx.applySingleSchedulers
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import lib.mobile.core.domain.params.settings.model.Params
import java.util.Locale
import java.util.concurrent.Callable
import app.codec.StringDefaults.nullToEmpty
import ru.obretec.mobile.ebs.extensions.calcRelevantIndex
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.partner.PartnerPlaceIndex
import ru.obretec.mobile.ebs.partner.PartnerPlaceSearchRequest
import ru.obretec.mobile.ebs.partner.PartnerPlaceSearchResult
import ru.obretec.mobile.ebs.partner.repository.OfficeRepository
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.DistanceType
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.DistanceViewItem
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerListItem
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerPlaceViewItem
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp

class PartnersSearchInteractorImpl(
    private val schedulersProvider: Schedulers,
    private val partnersRepository: OfficeRepository,
    private val appInteractor: SessionState,
    private val paramsInteractor: ParamsInteractor
) : PartnersSearchInteractor {
    /**
     * In-memory holder for the chosen partner; only the getter and setter here touch it.
     */
    private var selectedPartner: PartnerPlace? = null

    /**
     * Offices from the last successful load; null means the next partnerOfficeList access loads
     * them from the repository again.
     */
    private var _partnerOfficeList: List<PartnerPlace>? = null

    override fun getSelectedPartner() = selectedPartner
    override fun setSelectedPartner(partner: PartnerPlace?) {
        selectedPartner = partner
    }

    /**
     * Reads the session's verification flag on every access, so the value is never cached here.
     */
    override val isReady: Boolean
        get() = appInteractor.isVerified

    /**
     * Checks each RouteApp except NONE in enum declaration order and keeps the ones whose package
     * is installed and enabled. NONE is returned alone only when no app qualifies, so the list is
     * never empty.
     */
    override fun getRouteApps(packageManager: PackageManager): Single<List<RouteApp>> {
        val appsTask = Single.fromCallable(Callable<List<RouteApp>> {
            val apps = arrayListOf<RouteApp>()
            RouteApp.values().forEach {
                if (it != RouteApp.NONE && isPackageEnabled(it.packageName, packageManager)) {
                    apps.add(it)
                }
            }
            if (apps.isEmpty()) {
                apps.add(RouteApp.NONE)
            }
            apps
        })

        return appsTask.adaptSingle().applySingleSchedulers(schedulersProvider)
    }

    override fun observeParams(): Observable<Params> =
        paramsInteractor.observeParams().adaptObservable().applyObservableSchedulers(schedulersProvider)

    /**
     * An empty or delimiter-only query gives an empty list, because the search result is then
     * marked as not searched and the header mapper adds nothing.
     */
    override fun searchPartners(query: String, location: Location?): Single<List<PartnerListItem>> {
        return searchPlaces(query, location)
            .map(AddDistanceHeadersMapper(location))
    }

    /**
     * Drops only the in-memory office list; the next search or getPartnerOffices call reloads the
     * offices through the repository.
     */
    override fun release() {
        _partnerOfficeList = null
    }

    override fun getPartnerOffices(): Single<List<PartnerPlace>> {
        return partnerOfficeList.adaptSingle().applySingleSchedulers(schedulersProvider)
    }

    /**
     * Clears the repository cache only when the remote update time is strictly later than the
     * cache timestamp. For example, 1700 against 1600 clears the cache, while 1600 against 1600
     * completes with nothing done. _partnerOfficeList is reset only by release().
     */
    override fun refreshOfficesIfChanged(): Completable {
        return partnersRepository.loadRemoteUpdatedAt()
            .flatMapCompletable { lastUpdateTime ->
                partnersRepository.loadCacheTimestamp()
                    .flatMapCompletable { createdTime ->
                        if (lastUpdateTime > createdTime) {
                            partnersRepository.clearCache()
                        } else {
                            Completable.complete()
                        }
                    }
            }
            .adaptCompletable()
            .applyCompletableSchedulers(schedulersProvider)
    }

    /**
     * A package that is not installed throws NameNotFoundException, which maps to false; an
     * installed but disabled app also gives false through the enabled flag.
     */
    private fun isPackageEnabled(packageName: String, manager: PackageManager): Boolean {
        return try {
            manager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Tokenizing inside fromCallable defers the work until subscription, so it runs on the applied
     * schedulers. hasLocation is passed on so that the final sort matches the ranking mode.
     */
    fun searchPlaces(query: String, location: Location?): Single<PartnerPlaceSearchResult> {
        return Single.fromCallable(QueryTokenizer(query, location))
            .flatMap { searchRequest -> buildSearchResult(searchRequest, location != null) }
            .adaptSingle()
            .applySingleSchedulers(schedulersProvider)
    }

    private fun buildSearchResult(
        searchRequest: PartnerPlaceSearchRequest,
        hasLocation: Boolean
    ): Single<PartnerPlaceSearchResult> {
        // isSearch is false when tokenizing produced no tokens; in that case the offices are not
        // loaded at all.
        return if (searchRequest.isSearch) {
            partnerOfficeList
                .flatMap { offices -> scoreAndSortOffices(offices, searchRequest) }
                .map(SortedResultMapper(hasLocation))
        } else {
            Single.fromCallable(EmptyResultTask)
        }
    }

    // Offices are loaded once and kept until release()
    private val partnerOfficeList: Single<List<PartnerPlace>>
        get() = _partnerOfficeList?.let { Single.just(it) }
            ?: partnersRepository.loadOffices()
                .doOnSuccess { offices -> _partnerOfficeList = offices }

    /**
     * OfficeRankingTask filters and scores the offices. SortOfficesMapper then orders them by
     * ascending distance when the request has a location, and otherwise by score, highest first.
     */
    private fun scoreAndSortOffices(
        offices: List<PartnerPlace>,
        searchRequest: PartnerPlaceSearchRequest
    ): Single<List<PartnerPlaceIndex>> {
        return Single.fromCallable(OfficeRankingTask(searchRequest, offices))
            .map(SortOfficesMapper(searchRequest))
    }

    /**
     * Result for a query without tokens: isSearched is false and there is no data, so
     * AddDistanceHeadersMapper produces an empty list.
     */
    private object EmptyResultTask : Callable<PartnerPlaceSearchResult> {
        override fun call(): PartnerPlaceSearchResult {
            return PartnerPlaceSearchResult(false, emptyList())
        }
    }

    /**
     * Final ordering step. With a location it sorts by distance again, which leaves the order
     * unchanged. Without a location it sorts by name, which replaces the score order; because
     * sortedWith is stable, offices with equal names keep their descending-score order.
     * compareValues puts null names first.
     */
    private class SortedResultMapper(private val hasLocation: Boolean) :
        Function<List<PartnerPlaceIndex>, PartnerPlaceSearchResult> {

        private class DistanceOrderComparator :
            Comparator<PartnerPlaceIndex> {
            override fun compare(p1: PartnerPlaceIndex, p2: PartnerPlaceIndex): Int {
                return compareValues(p1.distance, p2.distance)
            }
        }

        private class NameComparator :
            Comparator<PartnerPlaceIndex> {
            override fun compare(p1: PartnerPlaceIndex, p2: PartnerPlaceIndex): Int {
                return compareValues(p1.item.name, p2.item.name)
            }
        }

        override fun apply(values: List<PartnerPlaceIndex>): PartnerPlaceSearchResult {
            val sortedList = if (hasLocation) {
                values.sortedWith(DistanceOrderComparator())
            } else {
                values.sortedWith(NameComparator())
            }

            return PartnerPlaceSearchResult(true, sortedList)
        }
    }

    /**
     * Scores every office against the tokens. When a location is given, it also measures each
     * office's distance in meters with Location.distanceBetween; without a location every distance
     * is 0f.
     */
    private class OfficeRankingTask(
        private val searchRequest: PartnerPlaceSearchRequest,
        private val offices: List<PartnerPlace>
    ) : Callable<List<PartnerPlaceIndex>> {
        override fun call(): List<PartnerPlaceIndex> {
            val tokensCount = searchRequest.query.size
            val tokens = searchRequest.query
            val scoredOffices = ArrayList<PartnerPlaceIndex>()

            // A first token of ###FULL### returns every office without filtering
            val isFullRequested =
                tokens.isNotEmpty() && tokens[0].uppercase(Locale.getDefault()) == "###FULL###"

            val searchLocation = searchRequest.location
            if (searchLocation != null) {
                val targetLat = searchLocation.latitude
                val targetLng = searchLocation.longitude
                // One array receives every distance; result[0] is copied into the
                // PartnerPlaceIndex before the next office overwrites it.
                val result = FloatArray(1)

                offices.forEach { office ->
                    Location.distanceBetween(targetLat, targetLng, office.lat, office.lon, result)

                    // In full mode the score is 0, and the office is kept whatever its name or
                    // address.
                    if (isFullRequested) {
                        scoredOffices.add(PartnerPlaceIndex(0, result[0], office))
                    } else {
                        val inName =
                            nullToEmpty(office.name).lowercase(Locale.getDefault()).calcRelevantIndex(tokens)
                        val inAddress =
                            nullToEmpty(office.address).lowercase(Locale.getDefault()).calcRelevantIndex(tokens)
                        // The lowercased name and address scores are summed, and an office stays
                        // only if the sum reaches the token count, so a two-token query needs a
                        // combined score of at least 2.
                        val score = inName + inAddress
                        if (score >= tokensCount) {
                            scoredOffices.add(PartnerPlaceIndex(score, result[0], office))
                        }
                    }
                }
            } else {
                offices.forEach {
                    if (isFullRequested) {
                        scoredOffices.add(PartnerPlaceIndex(0, 0f, it))
                    } else {
                        val inName =
                            nullToEmpty(it.name).lowercase(Locale.getDefault()).calcRelevantIndex(tokens)
                        val inAddress =
                            nullToEmpty(it.address).lowercase(Locale.getDefault()).calcRelevantIndex(tokens)
                        val score = inName + inAddress
                        if (score >= tokensCount) {
                            scoredOffices.add(PartnerPlaceIndex(score, 0f, it))
                        }
                    }
                }
            }

            return scoredOffices
        }
    }

    /**
     * Intermediate ordering: ascending distance when the request has a location, otherwise
     * descending score, because RelIndexComparator compares p2 before p1.
     */
    private class SortOfficesMapper(private val searchRequest: PartnerPlaceSearchRequest) :
        Function<List<PartnerPlaceIndex>, List<PartnerPlaceIndex>> {

        private class DistanceComparator :
            Comparator<PartnerPlaceIndex> {
            override fun compare(p1: PartnerPlaceIndex, p2: PartnerPlaceIndex): Int {
                return compareValues(p1.distance, p2.distance)
            }
        }

        private class RelIndexComparator :
            Comparator<PartnerPlaceIndex> {
            override fun compare(p1: PartnerPlaceIndex, p2: PartnerPlaceIndex): Int {
                return compareValues(p2.relIndex, p1.relIndex)
            }
        }

        override fun apply(values: List<PartnerPlaceIndex>): List<PartnerPlaceIndex> {
            return if (searchRequest.location != null) {
                values.sortedWith(DistanceComparator())
            } else {
                values.sortedWith(RelIndexComparator())
            }
        }
    }

    /**
     * Lowercases the trimmed query with the default locale, splits it on the listed space and
     * punctuation characters and drops empty pieces. For example, "Main st., 5" gives [main, st,
     * 5], while ", . " gives no tokens, so isSearch is false.
     */
    private class QueryTokenizer(private val query: String, private val location: Location?) :
        Callable<PartnerPlaceSearchRequest> {
        override fun call(): PartnerPlaceSearchRequest {
            val fullLength = query.length

            val tokens = query.trim().lowercase(Locale.getDefault()).split(
                ' ',
                ',',
                '.',
                ':',
                '-',
                '+',
                '=',
                '"',
                '<',
                '>',
                '?',
                '/',
                '(',
                ')',
                '*',
                '&',
                '{',
                '}',
                '|',
                '!',
                '\''
            ).filter { it.isNotEmpty() }

            return PartnerPlaceSearchRequest(tokens.isNotEmpty(), tokens, location)
        }
    }

    /**
     * With a location, inserts a header before the first office of each band: under 2000 m is
     * NEAR, 2000 m to under 20000 m is LESS_THAN_20_KM, and 20000 m or more is MORE_THAN_20_KM.
     * Each header appears at most once, so the grouping is correct only because the input is
     * already sorted by ascending distance. Without a location, only office items are added.
     */
    private class AddDistanceHeadersMapper(private val location: Location?) :
        Function<PartnerPlaceSearchResult, List<PartnerListItem>> {
        override fun apply(result: PartnerPlaceSearchResult): List<PartnerListItem> {
            val viewItems = mutableListOf<PartnerListItem>()

            if (result.isSearched) {
                var isNearAdded = false
                var isLessThanAdded = false
                var isMoreThanAdded = false

                result.data.forEach {
                    if (location != null) {
                        if (!isNearAdded && it.distance < 2000) {
                            viewItems.add(DistanceViewItem(DistanceType.NEAR))
                            isNearAdded = true
                        } else if (!isLessThanAdded && it.distance >= 2000 && it.distance < 20000) {
                            // Before the second or third band header, the office just added gets
                            // showDivider cleared. The last element is always an office here
                            // because every header is followed at once by one. Example: 500, 1500
                            // and 3000 m give NEAR, A, B, LESS_THAN_20_KM, C, with B's divider
                            // off.
                            if (viewItems.isNotEmpty()) {
                                (viewItems.last() as PartnerPlaceViewItem).showDivider = false
                            }
                            viewItems.add(DistanceViewItem(DistanceType.LESS_THAN_20_KM))
                            isLessThanAdded = true
                        } else if (!isMoreThanAdded && it.distance >= 20000) {
                            if (viewItems.isNotEmpty()) {
                                (viewItems.last() as PartnerPlaceViewItem).showDivider = false
                            }
                            viewItems.add(DistanceViewItem(DistanceType.MORE_THAN_20_KM))
                            isMoreThanAdded = true
                        }
                    }

                    viewItems.add(PartnerPlaceViewItem(it))
                }
            }

            return viewItems
        }
    }
}
