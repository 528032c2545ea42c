/*
 * Moxy view contract for a map of partner places. Through it the presenter switches loading
 * indicators, plots PartnerPlace points and opens or closes a point's info panel. It also moves,
 * zooms or fits the camera, shows a route list and toggles the toolbar, search, zoom and back
 * controls.
 */
package ru.obretec.mobile.ebs.presentation.partners

import com.google.android.gms.maps.model.LatLng
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(OneExecutionStateStrategy::class)
interface RegistrationMapView : BaseView {
    fun showLoading()

    fun setLoading(isLoading: Boolean)

    fun hideLoading()

    fun hideLoadingIndicator()

    fun showPoints(points: Collection<PartnerPlace>)

    fun closePointInfo(animate: Boolean = false)

    fun moveAndZoomMapToLatLng(latLng: LatLng, animate: Boolean = true)

    fun fitBounds(southWest: LatLng?, northEast: LatLng)

    fun showPointInfo(point: PartnerPlace)

    fun hidePointInfo()

    fun showRouteList(routes: List<PartnerPlace>)

    /**
     * This command, setToolbarVisible and setSearchEnabled use AddToEndSingleStrategy, so the
     * latest call is kept and replayed to a recreated view, unlike the one-shot default.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun clearPointSelection()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setToolbarVisible(visible: Boolean)

    fun setZoomEnabled(enabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSearchEnabled(enabled: Boolean)

    fun setBackButtonEnabled(enabled: Boolean)

    fun zoomToUserLocation()

    fun moveToLatLng(latLng: LatLng)

    fun selectPoint(placemark: PartnerPlace)

    fun resetMap()
}
