/*
 * Presenter for the route dialog. loadRouteApps stores the route's end points, fetches the
 * installed route apps from the interactor and shows them. openRouteApp later uses the stored
 * points. loadRouteApps must run before openRouteApp with any app other than NONE, or reading the
 * lateinit toLatLng throws.
 */
package ru.obretec.mobile.ebs.presentation.partners

import android.content.pm.PackageManager
import com.google.android.gms.maps.model.LatLng
import moxy.InjectViewState
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.partners.search.PartnersSearchInteractor
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp
import timber.log.Timber

@InjectViewState
class BuildRouteDialogPresenter(
        private val router: Router,
        private val partnersInteractor: PartnersSearchInteractor,
) : BasePresenter<RouteDialogView>() {
    /**
     * May stay null; it is passed to router.buildRoute unchanged.
     */
    private var fromLatLng: LatLng? = null
    private lateinit var toLatLng: LatLng

    fun openRouteApp(routeApp: RouteApp) {
        // NONE opens the market page for Google Maps instead of building a route.
        if (routeApp == RouteApp.NONE) {
            router.openAppInMarket(RouteApp.GOOGLE_MAPS.packageName)
        } else {
            router.buildRoute(fromLatLng, toLatLng, routeApp)
        }
    }

    fun loadRouteApps(latLng: LatLng?, toLatLng: LatLng, packageManager: PackageManager) {
        this.toLatLng = toLatLng
        fromLatLng = latLng
        partnersInteractor
            .getRouteApps(packageManager)
            .subscribe(
                { viewState.showRoutes(it) },
                RouteErrorLogger
            )
            .addToContainer()
    }

    /**
     * Failures to list route apps are only logged, and the view receives nothing.
     */
    private object RouteErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Timber.e(t)
        }

    }
}
