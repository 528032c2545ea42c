/*
 * Shows the list of partner registration offices with a search field, using a Moxy presenter to
 * load data and PartnerListAdapter to render it. Each onStart and reload goes through
 * loadRegistrations, which first asks for location permissions if any is denied. The permission
 * result then chooses refreshPartners when all are granted and loadAllPartners otherwise. The
 * search state lives in queryActive, queryText and queryCanceled. The search action and the cancel
 * button set these fields, onSaveInstanceState and restoreState carry them across recreation, and
 * together they decide which presenter call a reload makes. The presenter reports back through
 * showRegistrationList, showEmptyList and the progress methods.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_partners_list.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import permission.manager.Permission
import permission.manager.deniedAny
import permission.manager.grantedAll
import permission.manager.locationPermissions
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.text_ui.KeyboardUtils
import ru.obretec.mobile.ebs.presentation.partners.RegistrationListPresenter
import ru.obretec.mobile.ebs.presentation.partners.RegistrationListView
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerListItem
import ru.obretec.mobile.ebs.utils.SearchTextWatcher
import ru.obretec.mobile.ebs.base.BaseFragment

class RegistrationListFragment : BaseFragment(), RegistrationListView {

    /**
     * Retry navigates back instead of reloading, while reload reruns the permission-aware and
     * search-aware load.
     */
    override fun retry() = presenter.goBack()

    override val layoutId = R.layout.fragment_partners_list
    override fun reload() {
        loadRegistrations()
    }
    private val searchWatcher = SearchTextWatcher()

    /**
     * Set to true by the cancel button and back to false by a non-empty search. When it is true
     * and no query is active, a reload resets the last location before loading all partners.
     */
    private var queryCanceled: Boolean = false

    override fun onContentReady(bundle: Bundle?) {
        // The adapter starts empty and is filled through showRegistrationList. A tapped partner
        // place is handed to presenter.openRegistrationOffice.
        adapter = PartnerListAdapter(ArrayList()) {
            presenter.openRegistrationOffice(it)
        }
        vPartnersListRecycler.adapter = adapter
        layoutManager = LinearLayoutManager(context)
        vPartnersListRecycler.layoutManager = layoutManager
        // Requests all partners here, independent of the permission check in loadRegistrations.
        presenter.loadAllPartners()

        setupToolbar(vToolbar, getString(R.string.partners_list_toolbar_title_text))
        setupSearch()
        // With the flag true the main toolbar is hidden, and with it false the main menu is shown.
        // Without arguments neither call happens.
        arguments?.also {
            if (it.getBoolean("HAS_BOTTOM_MENU_KEY")) {
                hideMainToolbar()
            } else {
                showMainMenu()
            }
        }
    }

    override val trackingEnabled = true

    companion object {
        /**
         * The bottom-menu flag read in onContentReady can only be set through this factory.
         */
        fun newInstance(hasMenu: Boolean) = RegistrationListFragment().apply {
            arguments = Bundle().also {
                it.putBoolean("HAS_BOTTOM_MENU_KEY", hasMenu)
            }
        }
    }

    private fun hideKeyboard() {
        activity?.let {
            KeyboardUtils.hideKeyboard(it)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Acts only when permissionManager reports the result as handled. It then rereads the
        // grant state of locationPermissions, and reset() runs only on this path.
        if (permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            val state: List<Permission> = permissionManager.withGrantState(locationPermissions)
            if (state.grantedAll()) {
                presenter.refreshPartners()
            } else {
                presenter.loadAllPartners()
            }
            permissionManager.reset()
        }
    }

    // Asks for location permissions if any is denied, otherwise reloads the list according to the search state.
    private fun loadRegistrations() {
        // While isRequested() is true the method loads nothing, and loading is left to
        // onRequestPermissionsResult.
        if (!permissionManager.isRequested()) {
            val state: List<Permission> = permissionManager.withGrantState(locationPermissions)

            if (permissionManager.requestIfDenied(permissions = state, denied = List<Permission>::deniedAny)) {
                permissionManager.requestPermissions(
                    fragment = this,
                    permissions = state
                )
            } else {
                // An active query, typed or restored from saved state, is sent again with its text.
                if (queryActive) {
                    presenter.searchPartners(queryText)
                } else {
                    // For example, after tapping cancel queryActive is false and queryCanceled is
                    // true, so the next onStart resets the last location and loads all partners.
                    // With neither flag set, it calls refreshPartners.
                    if (queryCanceled) {
                        presenter.resetLastLocation()
                        presenter.loadAllPartners()
                    } else {
                        presenter.refreshPartners()
                    }
                }
            }
        }
    }
    private fun setupSearch() {

        vPartnersListSearchEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == IME_ACTION_SEARCH) {
                // An empty term refreshes partners but leaves queryActive and queryCanceled as
                // they were, while queryText becomes empty. If a search was active, a later
                // loadRegistrations therefore calls searchPartners with "".
                val searchTerm: String = v.text.toString()
                queryText = searchTerm
                if (searchTerm.isEmpty()) {
                    presenter.refreshPartners()
                } else {
                    presenter.searchPartners(searchTerm)
                    queryActive = true
                    queryCanceled = false
                }
                // Returning true consumes the search action, and other actions return false so the
                // default handling runs.
                true
            } else false
        }
        // The watcher only toggles the cancel button by whether the text is empty, since searches
        // run only on the IME search action.
        searchWatcher.watch(vPartnersListSearchEditText) {
            if (it.isEmpty()) {
                vPartnersListSearchCancel.toGone()
            } else {
                vPartnersListSearchCancel.toVisible()
            }
        }
        // Loads all partners immediately and then clears the text, which makes the watcher hide
        // the button. It also marks the query as canceled so later reloads reset the location.
        vPartnersListSearchCancel.setOnClickListener {
            presenter.loadAllPartners()
            vPartnersListSearchEditText.setText("")
            vPartnersListSearchEditText.clearFocus()
            queryActive = false
            queryCanceled = true
            hideKeyboard()
        }
    }

    private var queryActive: Boolean = false
    private var queryText: String = ""

    private var adapter: PartnerListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The query text is saved only when it is non-empty and active, whereas the canceled flag
        // is saved whenever the view exists.
        vPartnersListSearchEditText?.let {
            if (vPartnersListSearchEditText.text.toString()
                .isNotEmpty() && queryActive
            ) {
                outState.putString("QUERY_TEXT_STATE_KEY", vPartnersListSearchEditText.text.toString())
            }
            outState.putBoolean("QUERY_CANCELED_STATE_KEY", queryCanceled)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart pans the window for the keyboard and onStop switches back to resize, and both
        // keep the keyboard hidden.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setupStatusBar(R.color.white, true, false)
        selectTab(2)
        // Runs on every start, so returning to the screen reloads according to the current search
        // state.
        loadRegistrations()
    }

    override fun onStop() {
        super.onStop()
        activity?.let {
            KeyboardUtils.hideKeyboard(it)
        }
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun showRegistrationList(items: List<PartnerListItem>) {
        vPartnersListEmptySearchText.toGone()
        vPartnersListRecycler.toVisible()
        adapter?.setItems(items)
        // Jumps back to the top so new results are not shown at the old scroll offset.
        layoutManager?.scrollToPositionWithOffset(0, 0)
    }

    override fun showEmptyList() {
        vPartnersListEmptySearchText.toVisible()
        vPartnersListRecycler.toGone()
        layoutManager?.scrollToPositionWithOffset(0, 0)
    }

    override fun onErrorHidden() {
        super.onErrorHidden()
        vPartnersListSearchEditText.visibility = View.VISIBLE
    }

    override fun onErrorShown() {
        super.onErrorShown()
        // The search field stays hidden while an error is shown, and onErrorHidden makes it
        // visible again.
        vPartnersListSearchEditText.visibility = View.GONE
        vPartnersListSearchEditText.clearFocus()
        KeyboardUtils.hideKeyboard(requireActivity())
    }

    override fun showProgress() {
        // The guard keeps presenter callbacks from touching views when the view is not available,
        // as hideProgress does too.
        if (isViewAvailable()) {
            vProgress.toVisible()
        }
    }

    override val screenName = "listBank"

    override fun restoreState(state: Bundle) {
        super.restoreState(state)
        queryCanceled = state.getBoolean("QUERY_CANCELED_STATE_KEY")
        // A saved query is restored only if it was not canceled, and queryActive turns true only
        // when text was saved. The next onStart then resends it through searchPartners.
        if (!queryCanceled) {
            state.getString("QUERY_TEXT_STATE_KEY")?.also { borrowedText ->
                queryText = borrowedText
                queryActive = true
            }
        }
    }

    override fun hideProgress() {
        if (isViewAvailable()) {
            vProgress.toGone()
        }
    }

    @InjectPresenter
    lateinit var presenter: RegistrationListPresenter

    /**
     * The presenter comes from the application's component graph reached through
     * fragmentToBaseApp.
     */
    @ProvidePresenter
    fun providePresenter(): RegistrationListPresenter =
        fragmentToBaseApp().appComponent().presenterComponent().registrationListPresenter()

    override fun onDestroyView() {
        // Stops the text watcher before the view and its edit text are torn down.
        searchWatcher.unsubscribe()
        super.onDestroyView()
    }
}
