/*
 * Full-screen splash screen that plays a Lottie animation and tells SplashScreenPresenter when it
 * ends. Moxy injects the presenter, which comes from the app's dependency component through
 * createPresenter. onStart shows the main menu, colours the status bar and starts the presenter
 * with the flag stored in the arguments. The presenter then drives the view through
 * clearBackground and playAnimation, and both do nothing once the view is no longer available.
 */
package ru.obretec.mobile.ebs.ui.splash

import android.animation.Animator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.airbnb.lottie.LottieAnimationView
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.extensions.addSystemTopPadding
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.presentation.splash.SplashScreenPresenter
import ru.obretec.mobile.ebs.presentation.splash.SplashScreenView

class SplashScreenFragment : BaseFragment(), SplashScreenView {

    @InjectPresenter
    lateinit var presenter: SplashScreenPresenter

    override val layoutId : Int = R.layout.fragment_splash_screen
    override val screenName = "startAnimation"
    override val fullScreen = true

    override fun retry() {
        presenter.onRetry()
    }

    override fun applyInsets(rootView: View) {
        // Only the top system inset is added as padding, and the trailing lambda is empty.
        rootView.addSystemTopPadding(rootView) { }
    }

    override fun clearBackground() {
        if (isViewAvailable()) {
            val animView = requireView().findViewById<FrameLayout>(Id.vSplashScreenLayout)!!
            animView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun playAnimation() {
        if (isViewAvailable()) {
            val animView = requireView().findViewById<LottieAnimationView>(Id.vFragSplashScreenAnimation)!!
            animView.playAnimation()
        }
    }

    /**
     * Only the end event is forwarded to the presenter, so a cancelled animation never reports
     * that it finished.
     */
    override fun onContentReady(savedInstanceState: Bundle?) {
        with(requireView().findViewById<LottieAnimationView>(Id.vFragSplashScreenAnimation)!!) {
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    presenter.onAnimationFinished()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
        }
    }

    @ProvidePresenter
    fun createPresenter(): SplashScreenPresenter =
        fragmentToBaseApp()
            .appComponent()
            .presentationComponent()
            .splashScreenPresenter()

    companion object {

        private const val FORCE_CHECK_APP_VERSION = "FORCE_CHECK_APP_VERSION"

        // The flag lives in the fragment arguments, so it survives recreation, and onStart reads
        // it back under the same key.
        fun newInstance(forceCheckAppVersion: Boolean): SplashScreenFragment {
            return SplashScreenFragment().apply {
                arguments = bundleOf(
                    FORCE_CHECK_APP_VERSION to forceCheckAppVersion
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        showMainMenu()
        // Light status and navigation icons keep them readable against the white bar.
        setStatusBarColor(R.color.white, lightStatus = true, lightNav = true)
        // If the arguments are null or lack the key, the presenter starts with true.
        presenter.start(arguments?.getBoolean(FORCE_CHECK_APP_VERSION, true) ?: true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
