/*
 * Runs one registration screen: a button click asks the presenter to register, and the presenter
 * answers through view methods that swap the title, message, button and animation for a progress
 * bar, or open RngBioDialogFragment with this fragment as its listener. The dialog's callbacks for
 * surface size, capture permission and sector values are forwarded to the presenter, while its
 * capture lifecycle callbacks only record analytics flags and options. Dismiss, cancel, retry and
 * back press each map to one presenter call.
 */
package ru.obretec.mobile.ebs.ui.registration

import android.os.Bundle

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.fragment_registration_start_rng_bio.*

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.presentation.registration.StartRngBioRegistrationPresenter
import ru.obretec.mobile.ebs.presentation.registration.StartRngBioRegistrationView
import ru.obretec.mobile.ebs.util.fragmentToBaseApp
import ru.obretec.mobile.ebs.util.toGone
import ru.obretec.mobile.ebs.util.toVisible

class StartRngBioRegistrationFragment : BaseFragment(), StartRngBioRegistrationView, RngBioDialogFragment.RngBioListener {

    @InjectPresenter
    lateinit var presenter: StartRngBioRegistrationPresenter

    override val layoutId: Int = R.layout.fragment_registration_start_rng_bio

    override val screenName: String = "startRNG"

    override val trackingEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate; providePresenter reads the lateinit presenter
        // property, which throws UninitializedPropertyAccessException if it is still unset when
        // Moxy calls it.
        fragmentToBaseApp().component()
                .registrationComponent()
                .inject(this)

        super.onCreate(savedInstanceState)

        // Drop a dialog left over from a previous instance
        try {
            // The dialog is looked up with its class's full name as the tag, and
            // commitAllowingStateLoss lets the removal go through even after state was saved.
            val child = childFragmentManager.findFragmentByTag(RngBioDialogFragment::class.java.name)
            if (child != null) {
                childFragmentManager
                        .beginTransaction()
                        .remove(child)
                        .commitAllowingStateLoss()
            }
        } catch (ignore: Exception) {
            // Any failure is only logged, so creation carries on.
            timber.log.Timber.e(ignore)
        }
    }

    override fun onStart() {
        super.onStart()
        showMainMenu()
        // Turns rotation and back navigation on again, since showBioProgress turns them off.
        setWindowStyle(
            colorBackgroundResId = R.color.colorBackgroundWindow,
            autoRotationEnabled = true,
            backEnabled = true
        )
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        super.onContentReady(savedInstanceState)
        fragment_registration_start_rng_bio_button.setOnClickListener {
            presenter.registerRngBio()
        }
    }

    override fun setSurfaceSize(width: Int, height: Int) {
        fragment_registration_start_rng_bio_pb.toGone()
        // The progress bar is hidden first, then the reported width and height go to the presenter
        // unchanged.
        presenter.setBioParams(width, height)
    }

    override fun isCaptureAllowed(retryIndex: Int): Boolean {
        // The retry index is passed through as is, and the presenter's answer decides whether
        // capture may go ahead.
        return presenter.isRngBioSetUp(retryIndex)
    }

    override fun startCapture() {
        // trackingEnabled is always true here, and a null analytics skips the call; the four
        // capture callbacks split setFlag and setOption across the finalRNG and screensRNG keys.
        if (trackingEnabled) {
            analytics?.setFlag("finalRNG", isSessionActive())
        }
    }

    override fun stopCapture() {
        if (trackingEnabled) {
            analytics?.setOption("screensRNG", isSessionActive())
        }
    }

    override fun resumeCapture() {
        if (trackingEnabled) {
            analytics?.setFlag("screensRNG", isSessionActive())
        }
    }

    override fun releaseResources() {
        if (trackingEnabled) {
            analytics?.setOption("finalRNG", isSessionActive())
        }
    }

    override fun showBioStart() {
        if (isViewAvailable()) {
            try {
                // Hiding the progress bar is posted to the UI thread, with each level logging its
                // own exception, and the dialog is shown afterwards only while the view is
                // available.
                activity?.runOnUiThread {
                    try {
                        fragment_registration_start_rng_bio_pb.toGone()
                    } catch (ignore: Exception) {
                        timber.log.Timber.e(ignore)
                    }
                }
            } catch (ignore: Exception){
                timber.log.Timber.e(ignore)
            }
            showDialogOnce(RngBioDialogFragment.create(this))
        }
    }

    override fun getSector(sector: Int, sectorsTotalCount: Int): Int {
        // Returns the presenter's value for this sector out of the given total.
        return presenter.getRngBioValue(sector, sectorsTotalCount)
    }

    override fun hideBioProgress() {
        fragment_registration_start_rng_bio_pb.toGone()
    }

    override fun showBioProgress() {
        // Locks rotation and back navigation while work runs, until onStart turns them on again.
        setWindowStyle(
            colorBackgroundResId = R.color.colorBackgroundWindow,
            autoRotationEnabled = false,
            backEnabled = false
        )
        dialog_registration_start_rng_bio_root.setBackgroundColor(ContextCompat.getColor(
                requireContext(), R.color.colorBackgroundWindow
        ))

        fragment_registration_start_rng_bio_lottie_animation_view.cancelAnimation()
        fragment_registration_start_rng_bio_button.toGone()
        fragment_registration_start_rng_bio_tv_message.toGone()
        fragment_registration_start_rng_bio_tv_title.toGone()
        fragment_registration_start_rng_bio_lottie_animation_view.toGone()
        fragment_registration_start_rng_bio_pb.toVisible()
    }

    override fun showBioMessage() {
        // Makes the same view swap as showBioProgress but leaves the window style alone, then
        // starts the presenter's delayed check.
        fragment_registration_start_rng_bio_lottie_animation_view.cancelAnimation()
        fragment_registration_start_rng_bio_button.toGone()
        fragment_registration_start_rng_bio_tv_message.toGone()
        fragment_registration_start_rng_bio_tv_title.toGone()
        fragment_registration_start_rng_bio_lottie_animation_view.toGone()
        fragment_registration_start_rng_bio_pb.toVisible()

        presenter.startDelayedCheck()
    }

    /**
     * Dismissal resumes the presenter, cancel retries registration, and retry opens the success
     * screen.
     */
    override fun onDismissed() {
        presenter.onResume()
    }

    override fun onCancel() {
        presenter.retryRegistration()
    }

    override fun retry() {
        presenter.openSuccessScreen()
    }

    @ProvidePresenter
    fun providePresenter(): StartRngBioRegistrationPresenter {
        // The input is set on every call, before Moxy receives the instance.
        presenter.input = verificationInput
        return presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed() {
        // Back press takes the same path as retry.
        presenter.openSuccessScreen()
    }

    companion object {
        fun create(): StartRngBioRegistrationFragment {
            return StartRngBioRegistrationFragment()
        }
    }
}
