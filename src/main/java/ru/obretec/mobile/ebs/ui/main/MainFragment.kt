/*
 * Main screen that wires two horizontal lists (stories sections and offers) and a profile header
 * to a Moxy-managed MainPresenter, which drives the screen back through the MainListView
 * callbacks. onContentReady builds the lists and the click and refresh handlers. onStart then
 * registers with the host's main menu and asks the presenter for the preview, which it answers
 * through showPreviewProgress, showProfile, setUserName and the list callbacks. The item
 * decorations created in onContentReady are shared state that the list callbacks update, so those
 * callbacks depend on the content having been set up first. Error display switches one fixed group
 * of views between gone and visible.
 */
package ru.obretec.mobile.ebs.ui.main

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_main.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.base.NavigationCallbacks
import ru.obretec.mobile.ebs.extensions.*
import ru.obretec.mobile.ebs.presentation.main.MainListView
import ru.obretec.mobile.ebs.presentation.main.MainPresenter
import ru.obretec.mobile.ebs.stories.dto.OfferItem
import ru.obretec.mobile.ebs.stories.dto.StoriesItem
import ru.obretec.mobile.ebs.ui.main.items.MainItemsAdapter
import ru.obretec.mobile.ebs.ui.main.items.StoriesAdapter
import ru.obretec.mobile.ebs.utils.OffsetLinearLayoutManager
import ru.obretec.mobile.ebs.utils.SpacingItemDecoration
import app.registration.model.RegistrationStatus

class MainFragment : BaseFragment(), MainListView, NavigationCallbacks {

    /**
     * Moxy fills this field, taking the instance from providePresenter below rather than from a
     * default constructor.
     */
    @InjectPresenter
    lateinit var presenter: MainPresenter

    override val layoutId: Int = R.layout.fragment_main

    override val screenName: String = "main"

    override val trackingEnabled: Boolean = true

    /**
     * The click lambdas read presenter only when a click happens, so creating the adapters before
     * injection does not touch the lateinit field early.
     */
    private val offersAdapter = MainItemsAdapter { offer -> presenter.onOfferClicked(offer) }
    private val storiesAdapter = StoriesAdapter { section -> presenter.onStoriesSectionClicked(section) }

    /**
     * These are assigned in onContentReady and updated by showStoriesSections and showOffers, so
     * those callbacks must not run before the content is ready.
     */
    private lateinit var storiesSectionsItemMarginDecorator: SpacingItemDecoration
    private lateinit var offersItemMarginDecorator: SpacingItemDecoration

    @ProvidePresenter
    fun providePresenter(): MainPresenter = baseApp.appComponent().presenterComponent().mainPresenter()

    override fun onContentReady(bundle: Bundle?) {
        super.onContentReady(bundle)
        fragment_main_stories_rv.run {
            // Story item sizes come from StoriesLinearLayoutManager below, not from the item
            // layout's own params.
            layoutManager = StoriesLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = storiesAdapter
            // Each story gets a right gap, and spaceLastRight is set to the screen side margin
            // instead of the item gap.
            storiesSectionsItemMarginDecorator = SpacingItemDecoration(spaceRight = resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_stories_item_right_margin),
                spaceLastRight = resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_margin))
            addItemDecoration(storiesSectionsItemMarginDecorator)
        }
        fragment_main_offers_rv.run {
            // The last argument passed here is twice the screen side margin.
            layoutManager = OffsetLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false,
                    resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_margin) * 2)
            adapter = offersAdapter
            offersItemMarginDecorator = SpacingItemDecoration(spaceRight = resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_offer_item_right_margin),
                    spaceBottom = resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_offer_item_bottom_margin),
                    spaceLastRight = resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_margin))
            addItemDecoration(offersItemMarginDecorator)
        }

        fragment_main_person_header.setOnClickListener { presenter.openStories() }
        fragment_main_srl.setDefaultColorScheme(context)
        fragment_main_iv_notifications.setOnClickListener { presenter.openProfile() }

        // Pull-to-refresh reloads with refresh = true, and showPreviewProgress turns the spinner
        // off again.
        fragment_main_srl.setOnRefreshListener { presenter.loadPreview(refresh = true) }
    }

    /**
     * Returning home reloads the preview as a plain load, the same call onStart makes.
     */
    override fun onNavigateHome() {
        presenter.loadPreview(refresh = false)
    }

    override fun onNavigateBack() {
    }

    override fun showStoriesSections(storiesSections: List<StoriesItem>) {
        if (isViewAvailable()) {
            // The decoration gets the new list size before the adapter receives the items.
            storiesSectionsItemMarginDecorator.setItemCount(storiesSections.size)
            storiesAdapter.submitItems(storiesSections)
        }
    }

    override fun showOffers(offers: List<OfferItem>) {
        if (isViewAvailable()) {
            offersItemMarginDecorator.setItemCount(offers.size)
            offersAdapter.submitItems(offers)
        }
    }

    /**
     * While show is true, the screen turns into a placeholder. Both lists swallow touches, the
     * name and status are hidden but keep their space, and the placeholder texts appear. The
     * profile image is blanked on a gray background and disabled, and pull-to-refresh is stopped
     * and disabled. show = false reverses each of these.
     */
    override fun showPreviewProgress(show: Boolean) {
        if (isViewAvailable()) {
            listOf(fragment_main_stories_rv,
                    fragment_main_offers_rv).forEach {
                // Each call replaces the previous listener. When onTouch returns true the event is
                // consumed, so the list cannot be scrolled; false lets it scroll normally.
                it.setOnTouchListener(ConsumeTouchListener(show))
            }

            // INVISIBLE rather than GONE keeps the header layout from shifting when loading ends.
            fragment_main_tv_full_name.visibility = if (show) View.INVISIBLE else View.VISIBLE
            fragment_main_tv_biometric_image_status.visibility = if (show) View.INVISIBLE else View.VISIBLE
            fragment_main_placeholder_title.isVisible = show
            fragment_main_placeholder_subtitle.isVisible = show

            // Only the loading state clears the image; the icon itself is set through
            // setFilterEnabled.
            if (show) {
                fragment_main_iv_profile.setImageBitmap(null)
            }

            fragment_main_iv_profile.run {
                setBackgroundColor(ContextCompat.getColor(requireContext(), if (show) R.color.col_bg_gray else android.R.color.transparent))
                isEnabled = !show
            }

            if (show) showMainMenu() else hideMainToolbar()

            // The spinner is stopped in both states, so any pull-to-refresh ends once progress
            // changes.
            fragment_main_srl.isRefreshing = false
            fragment_main_srl.isEnabled = !show
            fragment_main_person_header.isVisible = !show
            fragment_main_iv_notifications.toVisibleOrInvisible(!show)
            fragment_main_iv_notifications.isEnabled = !show
        }
    }

    override fun showPreviewStub() {
        if (isViewAvailable()) {
            setStatusBarColor(R.color.colorBackgroundWindow)
            hideMainToolbar()
        }
    }

    override fun showProfile(registrationStatus: RegistrationStatus) {
        if (isViewAvailable()) {
            // There are three cases. When esia and ebs are both true, the text is a highlighted
            // two-part string carrying the getEbsExpiredAt value. When ebs is true and esia is
            // false, the first part stays the same but a different second string is used. Whenever
            // ebs is false, the plain no-image string is shown; for example, esia = true with ebs
            // = false falls to the last branch.
            if (registrationStatus.esia && registrationStatus.ebs) {
                fragment_main_tv_biometric_image_status.text = buildHighlightedText(
                        requireContext(),
                        getString(R.string.main_screen_has_biometric_image_1),
                        getString(R.string.main_screen_has_biometric_image_2, registrationStatus.getEbsExpiredAt())
                )
            } else if (!registrationStatus.esia && registrationStatus.ebs) {
                fragment_main_tv_biometric_image_status.text = buildHighlightedText(
                        requireContext(),
                        getString(R.string.main_screen_has_biometric_image_1),
                        getString(R.string.main_screen__status_not_esia_and_has_ebs)
                )
            } else {
                fragment_main_tv_biometric_image_status.text = getString(R.string.main_screen_no_biometric_image)
            }
        }
    }

    override fun setUserName(fullName: String) {
        if (isViewAvailable()) {
            fragment_main_tv_full_name.text = fullName
        }
    }

    /**
     * Only the profile icon's drawable changes: green when enabled, grey otherwise.
     */
    override fun setFilterEnabled(enabled: Boolean) {
        if (isViewAvailable()) {
            fragment_main_iv_profile.setImageResource(
                    if (enabled) R.drawable.v2_vd_small_profile_icon_green
                    else R.drawable.v2_vd_small_profile_icon_grey
            )
        }
    }

    /**
     * The listener is registered here and removed in onStop, so the main menu calls this fragment
     * only while it is started. Each start also reloads the preview without the refresh flag and
     * selects tab 0.
     */
    override fun onStart() {
        super.onStart()
        hostActivity?.addMainMenuListener(this)
        setStatusBarColor(R.color.colorBackgroundWindow)
        presenter.loadPreview(refresh = false)
        selectTab(0)
    }

    /**
     * GONE takes the views out of the layout. onErrorHidden brings back exactly this set, which
     * includes the offers card view rather than the offers list.
     */
    override fun onErrorShown() {
        fragment_main_srl.isEnabled = false
        fragment_main_iv_profile.toGone()
        fragment_main_tv_full_name.toGone()
        fragment_main_tv_biometric_image_status.toGone()
        fragment_main_stories_rv.toGone()
        fragment_main_offers_cv.toGone()
        fragment_main_person_header.toGone()
    }

    override fun onErrorHidden() {
        fragment_main_srl.isEnabled = true
        fragment_main_iv_profile.toVisible()
        fragment_main_tv_full_name.toVisible()
        fragment_main_tv_biometric_image_status.toVisible()
        fragment_main_stories_rv.toVisible()
        fragment_main_offers_cv.toVisible()
        fragment_main_person_header.toVisible()
    }

    /**
     * The listener is removed before super.onStop, mirroring its registration after super.onStart.
     */
    override fun onStop() {
        hostActivity?.removeMainMenuListener(this)
        super.onStop()
    }

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    /**
     * Sets each story item's size through checkLayoutParams instead of measuring it from the item
     * layout.
     */
    class StoriesLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
            LinearLayoutManager(context, orientation, reverseLayout) {

        /**
         * Keeps the constructor context so dimension resources can be read during layout.
         */
        private val appContext: Context = context

        // Each story item takes a third of the space between the side margins, with a fixed aspect ratio
        override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
            // width here is the RecyclerView's current width. For example, width 1080, side margin
            // 48 and item right margin 24 give (1080 − 96 − 48) × 0.33 = 308.88, which truncates
            // to 308.
            lp.width = ((width
                    - appContext.resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_margin) * 2
                    - appContext.resources.getDimensionPixelOffset(R.dimen.v2_main_screen_side_stories_item_right_margin) * 2)
                    * 0.33F).toInt()
            // Continuing the example, height = 308 × 1.4 = 431.2, which truncates to 431.
            lp.height = (lp.width * 1.4F).toInt()

            // Returning true accepts the changed params, so RecyclerView keeps these objects, and
            // the sizes are recomputed every time the check runs.
            return true
        }
    }
}
