/*
 * Shows the final screen of a biometric send flow using two Lottie animations, a title, an info
 * text and an action button, each switched by a presenter-driven view callback. The presenter
 * receives the verification input in createPresenter and starts work in onStart through
 * requestBiometric. Its callbacks then toggle the animations and text. The animations call back
 * into the presenter: each loop of the send animation calls resumeState, and the end of the
 * success animation calls openBank. Every view callback changes widgets only when
 * isViewAvailable() returns true.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.animation.Animator
import android.os.Bundle
import android.view.View
import com.airbnb.lottie.LottieDrawable
import kotlinx.android.synthetic.main.fragment_bio_send_ebs.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toInvisible
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.ebs.BioSendEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.EbsOptionsView
import ru.obretec.mobile.ebs.ui.verification.BaseVerificationFragment

/**
 * Fragment whose presenter is injected and bound by Moxy, with its result reported under
 * resultKey.
 */
class BioSendEbsFragment : BaseVerificationFragment(), EbsOptionsView {
    override val layoutId: Int
        get() = R.layout.fragment_bio_send_ebs

    override val resultKey: String
        get() = "recordBioCompleted"

    override val isToolbarEnabled: Boolean
        get() = true

    @InjectPresenter
    lateinit var presenter: BioSendEbsPresenter

    /**
     * The enabled flag is ignored; this only starts the success animation, whose end triggers
     * presenter.openBank.
     */
    override fun setEsiaButtonEnabled(enabled: Boolean) {
        if (isViewAvailable()) {
            vFragEbsHandleBiSuccessAnimation.playAnimation()
        }
    }

    /**
     * Only hides the texts and collapses the button, leaving both animations as they are.
     */
    override fun showInfoScreen() {
        if (isViewAvailable()) {
            vFragEbsHandleBiTitle.toInvisible()
            vFragEbsHandleBiInfo.toInvisible()
            vFragEbsHandleBiActionButton.toGone()
        }
    }

    /**
     * Blank state: both animations are hidden and paused, so neither repeat nor end callbacks
     * fire.
     */
    override fun showEbsPrompt() {
        if (isViewAvailable()) {
            vFragEbsHandleBiSuccessAnimation.toInvisible()
            vFragEbsHandleBiSuccessAnimation.pauseAnimation()
            vFragEbsHandleBiSendAnimation.toInvisible()
            vFragEbsHandleBiSendAnimation.pauseAnimation()
            vFragEbsHandleBiTitle.toInvisible()
            vFragEbsHandleBiInfo.toInvisible()
            vFragEbsHandleBiActionButton.toGone()
        }
    }

    /**
     * The send animation is reset to frame 0 with no repeats before it is hidden, so a later start
     * does not resume a loop; the played success animation leads to openBank when it ends.
     */
    override fun showHelp() {
        if (isViewAvailable()) {
            vFragEbsHandleBiSuccessAnimation.toVisible()
            vFragEbsHandleBiSendAnimation.repeatCount = 0
            vFragEbsHandleBiSendAnimation.progress = 0f
            vFragEbsHandleBiSuccessAnimation.playAnimation()
            vFragEbsHandleBiSendAnimation.toInvisible()
            vFragEbsHandleBiSendAnimation.pauseAnimation()
            vFragEbsHandleBiTitle.toInvisible()
            vFragEbsHandleBiInfo.toInvisible()
            vFragEbsHandleBiActionButton.toGone()
        }
    }

    /**
     * Same layout as setNextEnabled, except the success animation is paused rather than played, so
     * openBank is not reached from here; the button label depends on withEbs and a click calls
     * onFinalBack.
     */
    override fun setLoadingVisible(withEbs: Boolean) {
        if (isViewAvailable()) {
            vFragEbsHandleBiSuccessAnimation.toVisible()
            vFragEbsHandleBiSendAnimation.repeatCount = 0
            vFragEbsHandleBiSendAnimation.progress = 0f
            vFragEbsHandleBiSuccessAnimation.pauseAnimation()
            vFragEbsHandleBiSendAnimation.toInvisible()
            vFragEbsHandleBiSendAnimation.pauseAnimation()
            vFragEbsHandleBiTitle.toVisible()
            vFragEbsHandleBiTitle.text = getString(R.string.frag_ebs_handle_bi__title_demo)
            vFragEbsHandleBiInfo.toInvisible()
            vFragEbsHandleBiActionButton.text =
                    getString(if (withEbs) R.string.frag_ebs_handle_bi__action_with_ebs else R.string.frag_ebs_handle_bi__action)
            vFragEbsHandleBiActionButton.toVisible()
            vFragEbsHandleBiActionButton.setOnClickListener {
                presenter.onFinalBack()
            }
        }
    }

    /**
     * Plays the success animation, so openBank runs when it finishes, while the button also offers
     * onFinalBack before then.
     */
    override fun setNextEnabled(withEbs: Boolean) {
        if (isViewAvailable()) {
            vFragEbsHandleBiSuccessAnimation.toVisible()
            vFragEbsHandleBiSendAnimation.repeatCount = 0
            vFragEbsHandleBiSendAnimation.progress = 0f
            vFragEbsHandleBiSuccessAnimation.playAnimation()
            vFragEbsHandleBiSendAnimation.toInvisible()
            vFragEbsHandleBiSendAnimation.pauseAnimation()
            vFragEbsHandleBiTitle.toVisible()
            vFragEbsHandleBiTitle.text = getString(R.string.frag_ebs_handle_bi__title_demo)
            vFragEbsHandleBiInfo.toInvisible()
            vFragEbsHandleBiActionButton.text =
                    getString(if (withEbs) R.string.frag_ebs_handle_bi__action_with_ebs else R.string.frag_ebs_handle_bi__action)
            vFragEbsHandleBiActionButton.toVisible()
            vFragEbsHandleBiActionButton.setOnClickListener {
                presenter.onFinalBack()
            }
        }
    }

    /**
     * Switches to the looping send animation: with INFINITE repeats, onAnimationRepeat calls
     * presenter.resumeState once per loop. The button is cleared and its listener removed so an
     * earlier onFinalBack handler cannot fire.
     */
    override fun hideKeyboard() {
        if (isViewAvailable()) {
            vFragEbsHandleBiSuccessAnimation.toInvisible()
            vFragEbsHandleBiSuccessAnimation.pauseAnimation()
            vFragEbsHandleBiSendAnimation.toVisible()
            vFragEbsHandleBiSendAnimation.repeatCount = LottieDrawable.INFINITE
            vFragEbsHandleBiSendAnimation.progress = 0f
            vFragEbsHandleBiSendAnimation.playAnimation()
            vFragEbsHandleBiTitle.toVisible()
            vFragEbsHandleBiTitle.text = getString(R.string.frag_ebs_handle_bi__title_app)
            vFragEbsHandleBiInfo.toVisible()
            vFragEbsHandleBiInfo.text = getString(R.string.frag_ebs_handle_bi__info)
            vFragEbsHandleBiActionButton.text = null
            vFragEbsHandleBiActionButton.toGone()
            vFragEbsHandleBiActionButton.setOnClickListener(null)
        }
    }

    /**
     * Returns the injected presenter after giving it verificationInput, rather than building a new
     * one.
     */
    @ProvidePresenter
    fun createPresenter(): BioSendEbsPresenter {
        presenter.input = verificationInput
        return presenter
    }

    /**
     * Injection runs before super.onCreate so the presenter field is already set when
     * createPresenter reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentToBaseApp.appComponent().verificationComponent(verificationInput).inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * requestBiometric is called on every start, including returns to this screen.
     */
    override fun onStart() {
        super.onStart()
        showMainMenu()
        setupStatusBar(R.color.white, true, true)
        presenter.requestBiometric()
    }

    /**
     * Animations are cancelled so they stop driving presenter callbacks while the fragment is
     * stopped.
     */
    override fun onStop() {
        vFragEbsHandleBiSuccessAnimation.cancelAnimation()
        vFragEbsHandleBiSendAnimation.cancelAnimation()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on each view creation; only the repeat event is used, which fires only while
        // repeatCount is above zero.
        vFragEbsHandleBiSendAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                presenter.resumeState()
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        // Only the end event is used: a completed success animation opens the bank step.
        vFragEbsHandleBiSuccessAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                presenter.openBank()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    companion object {
        /**
         * Takes no arguments; the verification input comes from verificationInput in the base
         * class.
         */
        fun newInstance(): BioSendEbsFragment {
            return BioSendEbsFragment()
        }
    }

}
