package ru.obretec.mobile.ebs.ui.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import kotlinx.android.synthetic.main.fragment_support_estimate.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.presentation.support.SupportEstimatePresenter
import ru.obretec.mobile.ebs.presentation.support.SupportEstimateView
import ru.obretec.mobile.ebs.base.BaseFragment

class SupportEstimateFragment : BaseFragment(), SupportEstimateView {
    @InjectPresenter
    lateinit var presenter: SupportEstimatePresenter

    override val layoutId: Int = R.layout.fragment_support_estimate

    override fun onContentReady(savedInstanceState: Bundle?) {
        setupToolbar(vToolbar, getString(R.string.support_estimate_screen_title))
        // Removing the navigation icon leaves the close menu item as the only exit.
        vToolbar.navigationIcon = null

        showMainMenu()

        arguments?.let {
            // Bundle.getInt returns 0 when "employee_id" is absent, so the presenter then receives
            // 0.
            val employeeId = it.getInt("employee_id")
            presenter.setRating(employeeId)
        }

        // The send button is enabled only for a rating above zero, so an empty rating cannot be
        // sent.
        fragment_support_estimate_rt.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                fragment_support_estimate_btn.isEnabled = rating > 0f
            }

        fragment_support_estimate_btn.setOnClickListener {
            presenter.sendEstimate(fragment_support_estimate_rt.rating)
        }
    }

    override fun showLoading(isEnabled: Boolean) {
        // While loading, the progress bar replaces the rating, description and button. This
        // prevents a second send during the request.
        fragment_support_estimate_pb.visibility = if (isEnabled) View.VISIBLE else View.GONE
        fragment_support_estimate_btn.visibility = if (isEnabled) View.GONE else View.VISIBLE
        fragment_support_estimate_description_tv.visibility = if (isEnabled) View.GONE else View.VISIBLE
        fragment_support_estimate_rt.visibility = if (isEnabled) View.GONE else View.VISIBLE
    }

    @ProvidePresenter
    fun createPresenter() = fragmentToBaseApp().injector.getUserPresentComponent().supportEstimatePresenter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call onCreateOptionsMenu is never invoked and the close item does not
        // appear.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.v2_stories_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_close -> {
                presenter.goBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
