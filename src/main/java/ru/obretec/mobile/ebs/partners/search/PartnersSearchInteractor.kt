/*
 * Declares what the partner-search screens need: token-based office search that returns display
 * items, route-app discovery, a params stream, a remembered selected partner, the office list with
 * a cache refresh check, and a release call that drops the in-memory office data.
 */
package ru.obretec.mobile.ebs.partners.search

import android.content.pm.PackageManager
import android.location.Location
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import lib.mobile.core.domain.params.settings.model.Params
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerListItem
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp

interface PartnersSearchInteractor {
    val isReady: Boolean
    fun searchPartners(query: String, location: Location?): Single<List<PartnerListItem>>
    fun getRouteApps(packageManager: PackageManager): Single<List<RouteApp>>
    fun observeParams(): Observable<Params>

    fun getSelectedPartner(): PartnerPlace?
    fun setSelectedPartner(partner: PartnerPlace?)
    fun getPartnerOffices(): Single<List<PartnerPlace>>
    fun refreshOfficesIfChanged(): Completable
    fun release()
}
