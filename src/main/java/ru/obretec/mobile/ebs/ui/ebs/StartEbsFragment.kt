/*
 * Gates the start of verification on phone and location permissions. Each onStart runs a check: if
 * no request is recorded and any permission is denied, it asks for them; otherwise it tells the
 * presenter to start verification. The permission result re-reads grant state. If a required
 * permission is still denied, the screen goes back through the presenter. Otherwise the manager is
 * reset and verification starts. Dependencies are injected in onCreate before super.onCreate, so
 * permissionManager and the presenter are in place for the rest of the lifecycle.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_start_ebs.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import permission.manager.deniedAny
import permission.manager.isRequested
import permission.manager.deniedAnyRequired
import permission.manager.phoneAndLocationPermissions
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.ebs.StartEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.StartEbsView
import ru.obretec.mobile.ebs.ui.verification.BaseVerificationFragment

class StartEbsFragment : BaseVerificationFragment(), StartEbsView {

    @InjectPresenter
    lateinit var presenter: StartEbsPresenter

    override val layoutId: Int = R.layout.fragment_start_ebs

    override val screenName: String = "preStartBio"

    override val hasBackButton: Boolean = true

    @ProvidePresenter
    fun providePresenter(): StartEbsPresenter {
        // Returns the injected instance after giving it the screen's verificationInput. It
        // therefore depends on inject(this) in onCreate running first.
        presenter.input = verificationInput
        return presenter
    }

    /**
     * Reruns the same check, which does nothing while the manager reports a request already made.
     */
    override fun onRetryPermissions() {
        checkAndRequestPermissions()
    }

    override fun showLoading() {
        if (isViewAvailable) {
            fragment_stories_container_pb.toVisible()
        }
    }

    override fun hideLoading() {
        if (isViewAvailable) {
            fragment_stories_container_pb.toGone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the presenter field is set before the base
        // lifecycle needs it.
        fragmentToBaseApp.screensComponent()
            .verificationComponent(verificationInput)
            .inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Acts only when the manager accepts the result as its own request.
        if (permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            val permissionsInfo = permissionManager.withGrantState(phoneAndLocationPermissions())
            // Some required permission is still denied, so onPermissionGranted leaves the screen.
            // If none is, reset is called and verification starts.
            if (permissionsInfo.deniedAnyRequired()) {
                onPermissionGranted()
            } else {
                permissionManager.reset()
                presenter.startVerification()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        checkAndRequestPermissions()
    }

    private fun checkAndRequestPermissions() {
        // Skipped once a request is recorded. The onStart that follows the system permission
        // dialog therefore does not start a second request or a second verification; the result
        // callback decides instead.
        if (!permissionManager.isRequested) {
            val permissionsInfo = permissionManager.withGrantState(phoneAndLocationPermissions())
            // Any denied permission, required or not, triggers a request. With everything granted,
            // verification starts at once.
            val hasDeniedPermissions = permissionManager.requestIfDenied(permissionsInfo) { it.deniedAny() }
            if (hasDeniedPermissions) {
                permissionManager.requestPermissions(this, permissionsInfo)
            } else {
                presenter.startVerification()
            }
        }
    }

    private fun onPermissionGranted() {
        // Navigates only while the view exists, so no back action runs on a torn-down view.
        if (isViewAvailable) {
            presenter.onBackClicked()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun create(): StartEbsFragment {
            return StartEbsFragment()
        }
    }
}
