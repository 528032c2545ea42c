/*
 * Shows the bank services list for an AllBankServicesPresenter and renders the states the
 * presenter pushes back: progress, the list, content hidden or shown, and error. onContentReady
 * installs a MenuAdapter whose clicks go to the presenter. It then sets up a toolbar or
 * toolbar-less layout from isStandaloneMode, wires pull-to-refresh and starts the first load.
 * onStart and onStop attach and detach a header listener that turns pull-to-refresh on or off
 * while the header is visible.
 */
package ru.obretec.mobile.ebs.ui.services

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.fragment_all_bank_services.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.dto.AllBankServicesDto
import ru.obretec.mobile.ebs.app.model.accounts.Account
import ru.obretec.mobile.ebs.presentation.base.getScreenData
import ru.obretec.mobile.ebs.presentation.services.AllBankServicesPresenter
import ru.obretec.mobile.ebs.presentation.services.AllBankServicesView
import ru.obretec.mobile.ebs.ui.services.menu.MenuAdapter
import ru.obretec.mobile.ebs.ui.widget.AppBarStateChangeListener
import ru.obretec.mobile.ebs.ui.widget.AppBarStateChangeListener.State
import ru.obretec.mobile.ebs.ui.widget.DividerItemDecoration
import ru.obretec.mobile.ebs.extensions.addSystemTopPadding
import ru.obretec.mobile.ebs.extensions.getColor
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import androidx.core.view.isVisible
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.extensions.toVisibleOrGone

class AllBankServicesFragment : BaseFragment(), AllBankServicesView {
    /**
     * Set through the presenters binder's bind, which uses the instance built by providePresenter,
     * so it is only usable after Moxy has attached the fragment.
     */
    @InjectPresenter
    lateinit var presenter: AllBankServicesPresenter

    override val layoutId = R.layout.fragment_all_bank_services

    override val screenName = "services"

    override val trackingEnabled = true

    override val fullScreen: Boolean = false

    // Pull-to-refresh is allowed only while the visible header is fully expanded
    private val appBarListener: AppBarStateChangeListener = object : AppBarStateChangeListener() {
        // When the header is hidden, by showContent(true) or onErrorShown, the refresh layout
        // keeps whatever enabled state it had, such as the one set by setRefreshEnabled.
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            if (!isViewAvailable()) return
            if (fragment_all_bank_services_header_app_bar_layout?.isVisible == true) {
                fragment_all_bank_services_srl?.isEnabled =
                    when (state) {
                        State.EXPANDED -> true
                        State.COLLAPSED -> false
                        State.IDLE -> false
                    }
            }
        }
    }

    /**
     * Read from the arguments on every access. Missing arguments, a missing screen DTO or a null
     * hasToolbar all give false, which is the embedded layout.
     */
    private val isStandaloneMode: Boolean
        get() = arguments?.getScreenData<AllBankServicesDto>()?.hasToolbar ?: false

    //// Layout Content ////

    override fun setTitleForBio(hasBio: Boolean) {
        val title = if (hasBio) R.string.all_bank_services_screen_title_has_bio
        else R.string.all_bank_services_screen_title_no_bio

        setupToolbar(vToolbar, getString(title))
    }

    override fun showServices(items: List<Account>) {
        if (!isViewAvailable()) return

        (fragment_all_bank_services_rv.adapter as MenuAdapter).submitList(items)
    }

    /**
     * Example: with hide=false in embedded mode, the root and system bars use col_bg_gray. If hide
     * is true or the screen is standalone, both use colorBackgroundWindow.
     */
    override fun showContent(hide: Boolean) {
        fragment_all_bank_services_header_app_bar_layout.toVisibleOrGone(!hide)
        fragment_all_bank_services_rv.toVisibleOrGone(!hide)

        fragment_all_bank_services_root.setBackgroundColor(getColor(
            if (hide || isStandaloneMode) R.color.colorBackgroundWindow
            else R.color.col_bg_gray
        ))

        setSystemBarsColor(
            if (hide || isStandaloneMode) R.color.colorBackgroundWindow
            else R.color.col_bg_gray,
            darkNavigationBar = true,
            animated = true
        )

        // Stops any spinner started by a swipe, whether content is being shown or hidden.
        fragment_all_bank_services_srl.isRefreshing = false
    }

    override fun showProgress() {
        if (!isViewAvailable()) return

        fragment_all_bank_services_pb.toVisible()
    }

    override fun hideProgress() {
        if (!isViewAvailable()) return

        fragment_all_bank_services_pb.toGone()
    }

    //// Error ////

    override fun onErrorShown() {
        // Unlike showContent, this leaves the root background unchanged and only recolours the
        // system bars.
        fragment_all_bank_services_header_app_bar_layout.toGone()
        fragment_all_bank_services_rv.toGone()

        setSystemBarsColor(R.color.colorBackgroundWindow)
    }

    override fun onErrorHidden() {
    }

    //// Setup ////

    private fun setupRefresh() {
        fragment_all_bank_services_srl.setOnRefreshListener {
            // Swipe reloads pass true, while the first load in onContentReady uses the default
            // argument.
            presenter.loadServices(true)
        }
    }

    //// Fragment Lifecycle ////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun applyInsets(rootView: View) {
        // The inset arrives as topMargin and is applied to the app bar's CoordinatorLayout params
        // instead of padding the root.
        rootView.addSystemTopPadding { topMargin ->
            with(fragment_all_bank_services_header_app_bar_layout) {
                (layoutParams as CoordinatorLayout.LayoutParams).topMargin = topMargin
                // Assigning the params back to the view makes it request a layout, so the edited
                // margin takes effect.
                layoutParams = layoutParams
            }
        }
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        fragment_all_bank_services_rv.adapter =
            MenuAdapter { item -> presenter.onServiceClicked(item) }

        // The divider is only added when a context exists and the drawable resolves.
        val divider = context?.let { AppCompatResources.getDrawable(it, R.drawable.v2_item_divider) }
        divider?.let { fragment_all_bank_services_rv.addItemDecoration(
            DividerItemDecoration(it, false)) }

        var headerTitleLayoutParams = fragment_all_bank_services_header_title.layoutParams as ConstraintLayout.LayoutParams
        val headerIvLayoutParams = fragment_all_bank_services_header_iv.layoutParams as ConstraintLayout.LayoutParams
        // Standalone uses the with_toolbar margin dimensions and shows the local toolbar. Embedded
        // mode hides both toolbars and uses the without_toolbar dimensions.
        if (isStandaloneMode) {
            showMainMenu()
            vToolbar.toVisible()
            headerTitleLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.v2_all_bank_services_screen_title_top_margin_with_toolbar)
            headerIvLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.v2_all_bank_services_screen_iv_top_margin_with_toolbar)
        } else {
            hideMainToolbar()
            vToolbar.toGone()
            headerTitleLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.v2_all_bank_services_screen_title_top_margin_without_toolbar)
            headerIvLayoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.v2_all_bank_services_screen_iv_top_margin_without_toolbar)
        }

        // Matches the colour showContent picks when content is not hidden.
        fragment_all_bank_services_root.setBackgroundColor(
            getColor(
                if (isStandaloneMode) {
                    R.color.colorBackgroundWindow
                } else {
                    R.color.col_bg_gray
                }
            )
        )

        // The refresh listener is in place before the first load starts.
        setupRefresh()
        presenter.loadServices()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the main menu or hidden toolbar, plus tab index 2 in embedded
        // mode, are applied again whenever the fragment returns to the foreground.
        if (isStandaloneMode) showMainMenu()
        else {
            hideMainToolbar()
            selectTab(2)
        }

        // Added here and removed in onStop, so repeated start/stop cycles never register the
        // listener twice.
        fragment_all_bank_services_header_app_bar_layout.addOnOffsetChangedListener(appBarListener)
    }

    override fun onStop() {
        super.onStop()

        fragment_all_bank_services_header_app_bar_layout.removeOnOffsetChangedListener(appBarListener)
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        // The header listener can overwrite this value on its next state change while the header
        // is visible.
        fragment_all_bank_services_srl.isEnabled = enabled
    }

    @ProvidePresenter
    fun providePresenter(): AllBankServicesPresenter {
        // Called by the binder's providePresenter when Moxy needs a new presenter instance.
        return fragmentToBaseApp().appComponent().presenterComponent().allBankServicesPresenter()
    }
}
