/*
 * Queues RegistrationMapView calls as commands and forwards them to the attached views, so a map
 * screen that attaches later is brought up to date. Each method builds its command, records it
 * with beforeApply and returns when no view is attached; otherwise it calls every view and then
 * afterApply. The error calls, clearPointSelection, setToolbarVisible and setSearchEnabled use
 * AddToEndSingleStrategy and keep their newest call for every later view. The rest use
 * OneExecutionStateStrategy: each is delivered once, either at once or to the next view that
 * attaches, and then dropped.
 */
package ru.obretec.mobile.ebs.presentation.partners

import com.google.android.gms.maps.model.LatLng
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.partner.PartnerPlace
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state Moxy's annotation processor would generate for RegistrationMapView: each call is queued as a
 * command under its strategy and replayed to views that attach later.
 */
class `RegistrationMapView$$State` : MvpViewState<RegistrationMapView>(), RegistrationMapView {

    /**
     * Error hide and error show are different classes, so one of each can be queued; whichever was
     * called last is replayed last and decides what the view shows.
     */
    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<RegistrationMapView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.hideErrorInfo()
        }
    }

    /**
     * primaryAction and secondaryAction may be null; the command keeps them unchanged for replay.
     */
    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<RegistrationMapView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        }
    }

    /**
     * showLoading, setLoading, hideLoading and hideLoadingIndicator are four separate one-time
     * commands. Several made while no view is attached all wait and run in call order, so
     * showLoading followed by setLoading(false) applies both on attach, in that order.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    /**
     * ShowLoadingCommand is removed after its first delivery, so once a view has received it,
     * replay to a view that attaches later does not repeat it.
     */
    inner class ShowLoadingCommand() :
        ViewCommand<RegistrationMapView>("showLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.showLoading()
        }
    }

    /**
     * isLoading is stored as a primitive per command, so two calls made while detached both run on
     * attach, true first and then false.
     */
    override fun setLoading(isLoading: Boolean) {
        val command = SetLoadingCommand(isLoading)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setLoading(isLoading)
        viewCommands.afterApply(command)
    }

    inner class SetLoadingCommand(val isLoading: Boolean) :
        ViewCommand<RegistrationMapView>("setLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.setLoading(isLoading)
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand() :
        ViewCommand<RegistrationMapView>("hideLoading", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.hideLoading()
        }
    }

    override fun hideLoadingIndicator() {
        val command = HideLoadingIndicatorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingIndicator()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingIndicatorCommand() :
        ViewCommand<RegistrationMapView>("hideLoadingIndicator", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.hideLoadingIndicator()
        }
    }

    /**
     * The command holds the given collection itself; if it waits for a view, the view gets that
     * same collection object when it attaches.
     */
    override fun showPoints(points: Collection<PartnerPlace>) {
        val command = ShowPointsCommand(points)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPoints(points)
        viewCommands.afterApply(command)
    }

    inner class ShowPointsCommand(val points: Collection<PartnerPlace>) :
        ViewCommand<RegistrationMapView>("showPoints", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.showPoints(points)
        }
    }

    /**
     * animate is captured per call, so a queued closePointInfo(true) still runs with true even
     * when it is applied only once a view attaches.
     */
    override fun closePointInfo(animate: Boolean) {
        val command = ClosePointInfoCommand(animate)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.closePointInfo(animate)
        viewCommands.afterApply(command)
    }

    inner class ClosePointInfoCommand(val animate: Boolean) :
        ViewCommand<RegistrationMapView>("closePointInfo", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.closePointInfo(animate)
        }
    }

    /**
     * Camera moves are one-time commands. moveAndZoomMapToLatLng(A) followed by moveToLatLng(B)
     * with no view attached replays both on attach, in that order; a view attaching after delivery
     * gets neither.
     */
    override fun moveAndZoomMapToLatLng(latLng: LatLng, animate: Boolean) {
        val command = MoveAndZoomMapToLatLngCommand(latLng, animate)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.moveAndZoomMapToLatLng(latLng, animate)
        viewCommands.afterApply(command)
    }

    inner class MoveAndZoomMapToLatLngCommand(val latLng: LatLng, val animate: Boolean) :
        ViewCommand<RegistrationMapView>("moveAndZoomMapToLatLng", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.moveAndZoomMapToLatLng(latLng, animate)
        }
    }

    /**
     * southWest is nullable and passed to the view exactly as received, while northEast is always
     * non-null.
     */
    override fun fitBounds(southWest: LatLng?, northEast: LatLng) {
        val command = FitBoundsCommand(southWest, northEast)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.fitBounds(southWest, northEast)
        viewCommands.afterApply(command)
    }

    inner class FitBoundsCommand(val southWest: LatLng?, val northEast: LatLng) :
        ViewCommand<RegistrationMapView>("fitBounds", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.fitBounds(southWest, northEast)
        }
    }

    /**
     * showPointInfo and hidePointInfo are separate one-time commands, so both may wait while no
     * view is attached and then run in call order; show then hide applies hide last.
     */
    override fun showPointInfo(point: PartnerPlace) {
        val command = ShowPointInfoCommand(point)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPointInfo(point)
        viewCommands.afterApply(command)
    }

    inner class ShowPointInfoCommand(val point: PartnerPlace) :
        ViewCommand<RegistrationMapView>("showPointInfo", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.showPointInfo(point)
        }
    }

    override fun hidePointInfo() {
        val command = HidePointInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hidePointInfo()
        viewCommands.afterApply(command)
    }

    inner class HidePointInfoCommand() :
        ViewCommand<RegistrationMapView>("hidePointInfo", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.hidePointInfo()
        }
    }

    /**
     * The route list is held by reference; when it waits for a view, that view gets the same list
     * object.
     */
    override fun showRouteList(routes: List<PartnerPlace>) {
        val command = ShowRouteListCommand(routes)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRouteList(routes)
        viewCommands.afterApply(command)
    }

    inner class ShowRouteListCommand(val routes: List<PartnerPlace>) :
        ViewCommand<RegistrationMapView>("showRouteList", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.showRouteList(routes)
        }
    }

    /**
     * Unlike the other point calls, clearPointSelection uses AddToEndSingleStrategy, so its newest
     * call stays queued and is replayed to every later view.
     */
    override fun clearPointSelection() {
        val command = ClearPointSelectionCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearPointSelection()
        viewCommands.afterApply(command)
    }

    inner class ClearPointSelectionCommand() :
        ViewCommand<RegistrationMapView>("clearPointSelection", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.clearPointSelection()
        }
    }

    /**
     * setToolbarVisible keeps only its newest call: setToolbarVisible(false) then
     * setToolbarVisible(true) leaves just true in the queue, and a later view receives true.
     */
    override fun setToolbarVisible(visible: Boolean) {
        val command = SetToolbarVisibleCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setToolbarVisible(visible)
        viewCommands.afterApply(command)
    }

    inner class SetToolbarVisibleCommand(val visible: Boolean) :
        ViewCommand<RegistrationMapView>("setToolbarVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.setToolbarVisible(visible)
        }
    }

    /**
     * setZoomEnabled is one-time while setSearchEnabled keeps its newest call, so after delivery a
     * newly attached view gets the search flag again but not the zoom flag.
     */
    override fun setZoomEnabled(enabled: Boolean) {
        val command = SetZoomEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setZoomEnabled(enabled)
        viewCommands.afterApply(command)
    }

    inner class SetZoomEnabledCommand(val enabled: Boolean) :
        ViewCommand<RegistrationMapView>("setZoomEnabled", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.setZoomEnabled(enabled)
        }
    }

    override fun setSearchEnabled(enabled: Boolean) {
        val command = SetSearchEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSearchEnabled(enabled)
        viewCommands.afterApply(command)
    }

    inner class SetSearchEnabledCommand(val enabled: Boolean) :
        ViewCommand<RegistrationMapView>("setSearchEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.setSearchEnabled(enabled)
        }
    }

    /**
     * Like the zoom flag, the back button flag reaches only the views attached at the call, or
     * else the next view to attach.
     */
    override fun setBackButtonEnabled(enabled: Boolean) {
        val command = SetBackButtonEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setBackButtonEnabled(enabled)
        viewCommands.afterApply(command)
    }

    inner class SetBackButtonEnabledCommand(val enabled: Boolean) :
        ViewCommand<RegistrationMapView>("setBackButtonEnabled", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.setBackButtonEnabled(enabled)
        }
    }

    /**
     * zoomToUserLocation carries no data, and one-time commands are not merged, so three calls
     * made while no view is attached give three zooms on attach.
     */
    override fun zoomToUserLocation() {
        val command = ZoomToUserLocationCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.zoomToUserLocation()
        viewCommands.afterApply(command)
    }

    inner class ZoomToUserLocationCommand() :
        ViewCommand<RegistrationMapView>("zoomToUserLocation", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.zoomToUserLocation()
        }
    }

    /**
     * The latLng is kept in the command; several calls made while no view is attached all replay,
     * with the last one running last.
     */
    override fun moveToLatLng(latLng: LatLng) {
        val command = MoveToLatLngCommand(latLng)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.moveToLatLng(latLng)
        viewCommands.afterApply(command)
    }

    inner class MoveToLatLngCommand(val latLng: LatLng) :
        ViewCommand<RegistrationMapView>("moveToLatLng", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.moveToLatLng(latLng)
        }
    }

    /**
     * The chosen place is kept in the command and delivered once, so a view attaching after
     * delivery gets no selection from this state.
     */
    override fun selectPoint(placemark: PartnerPlace) {
        val command = SelectPointCommand(placemark)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.selectPoint(placemark)
        viewCommands.afterApply(command)
    }

    inner class SelectPointCommand(val placemark: PartnerPlace) :
        ViewCommand<RegistrationMapView>("selectPoint", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.selectPoint(placemark)
        }
    }

    /**
     * resetMap is one-time as well; called with no view attached, it runs on attach after any
     * commands that were already waiting, in call order.
     */
    override fun resetMap() {
        val command = ResetMapCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.resetMap()
        viewCommands.afterApply(command)
    }

    inner class ResetMapCommand() :
        ViewCommand<RegistrationMapView>("resetMap", OneExecutionStateStrategy::class.java) {
        override fun apply(view: RegistrationMapView) {
            view.resetMap()
        }
    }
}
