/*
 * Dialog that lists navigation apps for building a route between two points and opens the one the
 * user picks. newInstance stores an optional start point and a required end point in the
 * arguments. onViewCreated reads them back and asks the presenter to load apps, passing the
 * package manager; the presenter answers through showRoutes. Tapping a row hands the app to the
 * presenter and then dismisses the dialog. The presenter is created by the Moxy provider method
 * from the app's dependency component.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import moxy.MvpAppCompatDialogFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.presentation.partners.BuildRouteDialogPresenter
import ru.obretec.mobile.ebs.presentation.partners.RouteDialogView

class BuildRouteDialogFragment : MvpAppCompatDialogFragment(), RouteDialogView {

    companion object {
        private const val FROM_LAT_LNG_KEY = "FROM_LAT_LNG_KEY"
        private const val TO_LAT_LNG_KEY = "TO_LAT_LNG_KEY"

        /**
         * fromLatLng may be null; it is stored as a null parcelable and read back as null.
         */
        fun newInstance(fromLatLng: LatLng?, toLatLng: LatLng): BuildRouteDialogFragment {
            val buildRouteDialogFragment = BuildRouteDialogFragment()

            buildRouteDialogFragment.arguments = Bundle().apply {
                putParcelable(FROM_LAT_LNG_KEY, fromLatLng)
                putParcelable(TO_LAT_LNG_KEY, toLatLng)
            }

            return buildRouteDialogFragment
        }
    }

    @InjectPresenter
    lateinit var presenter: BuildRouteDialogPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_build_route, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.also {
            val fromLatLng = it.getParcelable<LatLng>(FROM_LAT_LNG_KEY)
            // A missing end point falls back to latitude 0.0, longitude 0.0, so the presenter
            // still gets a non-null destination.
            val toLatLng = it.getParcelable<LatLng>(TO_LAT_LNG_KEY) ?: LatLng(0.0, 0.0)

            // Loading is requested only when both the arguments and a context are present;
            // otherwise nothing is requested here.
            context?.packageManager?.also { packageManager ->
                presenter.loadRouteApps(latLng = fromLatLng, toLatLng = toLatLng, packageManager)
            }
        }
    }

    override fun showRoutes(routeApps: List<RouteApp>) {
        // A new adapter is built on each showRoutes call and replaces any list shown before.
        val adapter = RouteAppAdapter(routeApps) { routeApp ->
            presenter.openRouteApp(routeApp = routeApp)
            dialog?.dismiss()
        }

        // requireView throws if the presenter delivers routes while the fragment has no view.
        requireView()
            .findViewById<RecyclerView>(Id.vBuildRouteDialogRecycler)
            .apply {
                this.adapter = adapter
                layoutManager = LinearLayoutManager(this@BuildRouteDialogFragment.context)
            }
    }

    @ProvidePresenter
    fun createPresenter(): BuildRouteDialogPresenter {
        return fragmentToBaseApp(this).appComponent()
            .partnersComponent()
            .buildRouteDialogPresenter()
    }

    /**
     * AddToEndSingleStrategy keeps only the latest command of this kind in Moxy's view state and
     * replays it when a view attaches again.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    override fun showErrorInfo(
        errorInfo: ErrorInfo,
        primaryAction: (() -> Unit)?,
        secondaryAction: (() -> Unit)?
    ) {
        super.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }

    @StateStrategyType(AddToEndSingleStrategy::class)
    override fun hideErrorInfo() {
        super.hideErrorInfo()
    }

}
