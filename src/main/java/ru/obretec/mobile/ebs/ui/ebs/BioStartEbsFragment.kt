/*
 * Shows the screen before biometric recording and starts verification once camera and microphone
 * permissions are granted. Dependencies are injected before the base class is created, and the
 * Moxy presenter receives the shared verificationInput. The start button checks the grant state
 * and either starts verification at once or requests permissions; onRequestPermissionsResult then
 * either starts verification or hands back to the presenter. The presenter calls back into
 * showProgress, showRecordPrompt and showDemoMode to set the toolbar and button state.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import kotlinx.android.synthetic.main.fragment_bio_start_ebs.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import permission.manager.cameraMicPermissions
import permission.manager.deniedAnyRequired
import permission.manager.grantedAllRequired
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.bioApp
import ru.obretec.mobile.ebs.extensions.toDisable
import ru.obretec.mobile.ebs.presentation.ebs.BioStartEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.BioStartEbsView
import ru.obretec.mobile.ebs.ui.verification.BaseVerificationFragment

class BioStartEbsFragment : BaseVerificationFragment(), BioStartEbsView {

    override val layoutId: Int
        get() = R.layout.fragment_bio_start_ebs

    override val screenName: String
        get() = "infoBeforeRecord"

    override val trackingEnabled = true

    @InjectPresenter
    lateinit var presenter: BioStartEbsPresenter

    /**
     * Reads the lateinit presenter field, so injection has to have filled it before Moxy asks for
     * the presenter; it also copies verificationInput into it.
     */
    @ProvidePresenter
    fun providePresenter(): BioStartEbsPresenter {
        presenter.input = verificationInput
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the presenter field is set by the time
        // providePresenter is called; reading it earlier would throw
        // UninitializedPropertyAccessException.
        bioApp().get()
            .externalInput(verificationInput)
            .inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.v2_bio_start_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns false even for the demo item, so the selection is always reported as not consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_demo_mode) {
            presenter.trackInfoStart()
            showDialogOnce(DemoModeDialogFragment.tag())
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Acts only when permissionManager reports the result as its own. If camera or microphone
        // is still denied, the presenter is sent back; otherwise the manager is reset and
        // verification starts.
        if (permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            val requestedPermissions = permissionManager.withGrantState(cameraMicPermissions())
            if (requestedPermissions.deniedAnyRequired()) {
                refreshPresenter()
            } else {
                permissionManager.reset()
                presenter.startVerification()
            }
        }
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        super.onContentReady(savedInstanceState)
        // The presenter is notified as soon as the content is ready, before any click listeners
        // are attached.
        presenter.onStartClicked()

        vToolbar.setNavigationOnClickListener { retry() }
        vBioStartStartButton.setOnClickListener {
            // Clicks are ignored while a permission request is outstanding, which keeps the system
            // dialog from being requested twice.
            if (!permissionManager.isRequested()) {
                val requestedPermissions = permissionManager.withGrantState(cameraMicPermissions())
                when {
                    requestedPermissions.grantedAllRequired() -> presenter.startVerification()
                    else -> {
                        permissionManager.requestPermissions(this, requestedPermissions)
                    }
                }
            }
        }
    }

    override fun showProgress() {
        // Every view callback here checks isViewAvailable, because the presenter can call in when
        // the layout views are not there.
        if (isViewAvailable) {
            vBioStartStartButton.toDisable()
        }
    }

    override fun showRecordPrompt() {
        setupToolbar(vToolbar, getString(R.string.bio_start_ebs__title))
    }

    override fun showDemoMode() {
        setupToolbar(vToolbar, getString(R.string.demo_mode__title))
        // Enabling the options menu is what makes the demo-mode item appear.
        setHasOptionsMenu(true)

        showDialogOnce(DemoModeDialogFragment.tag())
    }

    private fun refreshPresenter() {
        if (isViewAvailable) {
            presenter.onBackClicked()
        }
    }

    companion object {
        fun newInstance(): BioStartEbsFragment = BioStartEbsFragment()
    }
}
