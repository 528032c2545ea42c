/*
 * Shows the help screen: a collapsing app bar over a list of AboutMenuItem entries, where each tap
 * is passed on to HelpBasePresenter. The presenter has to be injected before onContentReady runs,
 * because that method builds the adapter, registers the offset listener and then calls
 * presenter.init(). The presenter answers through setLoading, showHelpItems and the error hooks.
 * The offset listener is added in onContentReady and removed in onDestroyView, so its lifetime
 * matches the view it reads. onStart sets the shared activity chrome again every time the screen
 * starts.
 */
package ru.obretec.mobile.ebs.ui.help

import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.fragment_help_base.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.u0.c.menu.AboutMenuItem
import ru.obretec.mobile.ebs.presentation.help.HelpBasePresenter
import ru.obretec.mobile.ebs.presentation.help.HelpView
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.ui.help.menu.HelpMenuAdapter
import ru.obretec.mobile.ebs.ui.widget.DividerItemDecoration
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import kotlin.math.abs

class HelpBaseFragment : BaseFragment(), HelpView {

    @InjectPresenter
    lateinit var presenter: HelpBasePresenter

    /**
     * Takes the presenter from the user component on the app's injector. Moxy calls this through
     * the binder's providePresenter.
     */
    @ProvidePresenter
    fun createPresenter(): HelpBasePresenter =
        fragmentToBaseApp(this).injector.getUserPresentComponent().helpPresenter()

    override val layoutId: Int = R.layout.fragment_help_base
    override val screenName: String = "help"
    override val trackingEnabled: Boolean = true
    override val fullScreen: Boolean = true

    /**
     * Order matters here. The adapter must exist before init can lead to showHelpItems, because
     * that method casts the adapter to HelpMenuAdapter.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        setupRecycler()
        fragment_help_base_app_bar_layout.addOnOffsetChangedListener(offsetListener)

        presenter.init()
    }

    override fun setLoading(loading: Boolean) {
        fragment_help_pb.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The list is made visible each time items arrive. submitList compares the new items with the
     * current ones using HelpMenuAdapter's diff callback.
     */
    override fun showHelpItems(items: List<AboutMenuItem>) {
        fragment_help_recycler_view.toVisible()
        (fragment_help_recycler_view.adapter as HelpMenuAdapter).submitList(items)
    }

    private fun setupRecycler() {
        // Each listed entry maps to exactly one presenter navigation call. An AboutMenuItem value
        // that is not listed here does nothing when tapped.
        fragment_help_recycler_view.adapter = HelpMenuAdapter { item ->
            when (item) {
                AboutMenuItem.WHERE_UPDATE_BIOMETRICS -> presenter.openWhereMap()
                AboutMenuItem.HOW_TO_USE -> presenter.openHowStory()
                AboutMenuItem.DEMO_MODE -> presenter.openDemo()
                AboutMenuItem.WHAT_SERVICES_WILL_BE_AVAILABLE -> presenter.openChoseService()
                AboutMenuItem.FAQ -> presenter.openQuestion()
                AboutMenuItem.WHY_IS_IT_NECESSARY -> presenter.openWhyStory()
            }
        }

        // The divider is added only when the fragment has a context and the drawable resolves. If
        // either is null, the chain stops and the list gets no divider.
        context?.let {
            ContextCompat.getDrawable(it, R.drawable.v2_item_divider)
        }?.let {
            DividerItemDecoration(it, false)
        }?.let {
            fragment_help_recycler_view.addItemDecoration(it)
        }
    }

    /**
     * This runs on every start, including a return from another screen, so the status bar colour,
     * the hidden toolbar and the selection of tab index 1 are applied again each time.
     */
    override fun onStart() {
        super.onStart()
        setStatusBarColor(R.color.col_bg_gray)
        hideMainToolbar()
        selectTab(1)
    }

    /**
     * The listener is removed before the base class tears down the view, because the listener
     * reads the synthetic view references.
     */
    override fun onDestroyView() {
        fragment_help_base_app_bar_layout.removeOnOffsetChangedListener(offsetListener)
        super.onDestroyView()
    }

    /**
     * While an error is shown, the app bar and list are hidden and the status bar takes the window
     * background colour. onErrorHidden undoes all three steps.
     */
    override fun onErrorShown() {
        setStatusBarColor(R.color.colorBackgroundWindow)
        fragment_help_base_app_bar_layout.toGone()
        fragment_help_recycler_view.toGone()
    }

    override fun onErrorHidden() {
        fragment_help_base_app_bar_layout.toVisible()
        fragment_help_recycler_view.toVisible()
        setStatusBarColor(R.color.col_bg_gray)
    }

    // Drops the list's negative top margin while the app bar is fully collapsed
    // and hides the person image in that state.
    private val offsetListener: AppBarLayout.OnOffsetChangedListener =
        object : AppBarLayout.OnOffsetChangedListener {
            // verticalOffset is 0 when the app bar is fully expanded and -totalScrollRange when it
            // is fully collapsed.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val params = fragment_help_recycler_view.layoutParams as CoordinatorLayout.LayoutParams
                // Only the two end states change the margin. Offsets in between leave the last
                // value. With totalScrollRange 200, offset -200 gives 0 and offset 0 gives the
                // negative margin. If totalScrollRange is 0, the first branch wins and the margin
                // is 0.
                // The params are set again only when the margin changes: setting them requests a layout, which
                // reports the offset again.
                val margin = when (abs(verticalOffset)) {
                    fragment_help_base_app_bar_layout.totalScrollRange -> 0
                    0 -> requireContext().resources.getDimensionPixelOffset(R.dimen.v2_help_recycler_view_negative_margin_top)
                    else -> params.topMargin
                }
                if (margin != params.topMargin) {
                    params.topMargin = margin
                    fragment_help_recycler_view.layoutParams = params
                }

                // This uses the same fully-collapsed test as the first margin branch. With
                // totalScrollRange 200, only offset -200 makes the image invisible. INVISIBLE
                // keeps the image's space in the layout, so the header does not shift.
                val shouldHidePersonImage = abs(verticalOffset) == fragment_help_base_app_bar_layout.totalScrollRange
                val attr = if (shouldHidePersonImage) View.INVISIBLE else View.VISIBLE
                vHelpPersonImage.visibility = attr

            }
        }

    companion object {
        fun newInstance(): HelpBaseFragment = HelpBaseFragment()
    }
}
