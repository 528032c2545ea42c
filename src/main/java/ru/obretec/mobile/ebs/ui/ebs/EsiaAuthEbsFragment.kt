/*
 * Runs login through ESIA in an embedded WebView for biometric recording and passes each URL
 * decision and event to the presenter. EsiaWebViewClient reports page loads, errors and URLs
 * through the listener methods, and the fragment forwards them to the presenter. The presenter
 * answers with openUrl, showLoading, hideLoading, showConnectionError and showSslErrorDialog,
 * which toggle vWebView and vProgressView. Authorization restarts on every onStart, after
 * dependencies are injected in onCreate before super.onCreate so the presenter field is set when
 * providePresenter reads it.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.os.Bundle
import common.extensions.orDefault
import kotlinx.android.synthetic.main.fragment_esia_auth_ebs.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.ebs.common.esia.EsiaWebViewClient
import ru.obretec.ebs.common.esia.EsiaWebViewListener
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.bioApp
import androidx.core.view.isVisible
import ru.obretec.mobile.ebs.extensions.showDialog
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toInvisible
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.ebs.EsiaAuthEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.EsiaAuthEbsView
import ru.obretec.mobile.ebs.ui.verification.BaseVerificationFragment

class EsiaAuthEbsFragment : BaseVerificationFragment(), EsiaAuthEbsView, EsiaWebViewListener {

    override val layoutId: Int
        get() = R.layout.fragment_esia_auth_ebs

    override val screenName: String
        get() = "esiaAuthRecordBio"

    override val trackingEnabled = true

    /**
     * Mirrors trackingEnabled, which is true, so the screen is always full screen.
     */
    override val fullScreen: Boolean
        get() = trackingEnabled

    @InjectPresenter
    lateinit var presenter: EsiaAuthEbsPresenter

    @ProvidePresenter
    fun providePresenter(): EsiaAuthEbsPresenter {
        presenter.input = verificationInput
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        bioApp().get()
            .externalInput(verificationInput)
            .inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        setStatusBar(R.color.white, true, true)
        // Called on every onStart, so authorization starts again whenever the fragment comes back
        // to the foreground.
        presenter.startEsiaAuth()
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        super.onContentReady(savedInstanceState)

        // The title comes from verificationInput.title passed through orDefault, with the screen's
        // default title string as the fallback.
        setupToolbar(
            vToolbar,
            verificationInput.title
                .orDefault(getString(R.string.esia_auth_ebs__title))
        )
        vToolbar.setNavigationOnClickListener { retry() }

        // The WebView is wired to the client only while an activity is attached. With no activity,
        // no listener callbacks arrive.
        activity?.let { activity ->
            EsiaWebViewClient.setupWebView(activity, vWebView, this)
        }
    }

    override fun onPageLoadStarted() {
        if (isViewAvailable) {
            vProgressView.toVisible()
            presenter.checkInProgress()
        }
    }

    override fun showLoading() {
        if (isViewAvailable) {
            // The page is hidden and stopped, not just covered. Because onPageLoaded and
            // onPageVisible clear the progress only while vWebView is visible, the spinner stays
            // up until openUrl or hideLoading.
            vWebView.toInvisible()
            vWebView.stopLoading()
            vProgressView.toVisible()
        }
    }

    override fun hideLoading() {
        if (isViewAvailable) {
            vProgressView.toGone()
        }
    }

    override fun onPageLoaded() {
        if (isViewAvailable) {
            // A page finishing in the background while loading is shown must not remove the
            // spinner.
            if (vWebView.isVisible) {
                vProgressView.toGone()
            }
        }
    }

    override fun onPageVisible() {
        if (isViewAvailable) {
            if (vWebView.isVisible) {
                vProgressView.toGone()
            }
        }
    }

    override fun openUrl(url: String) {
        if (isViewAvailable) {
            vWebView.toVisible()
            vWebView.loadUrl(url)
        }
    }

    override fun showConnectionError() {
        if (isViewAvailable) {
            vWebView.stopLoading()
            vWebView.toInvisible()
            vProgressView.toGone()
        }
    }

    override fun showSslErrorDialog(
        infoIconRes: Int,
        titleRes: Int,
        messageRes: Int,
        apply: Int,
        negative: Int,
        actionPositive: () -> Unit,
        actionNegative: () -> Unit
    ) {
        if (isViewAvailable) {
            // Dismissing the dialog runs the same action as the negative button. The title and
            // message are joined with a space into the one title argument.
            showDialog(
                messageIcon = infoIconRes,
                positiveButton = apply,
                positiveAction = actionPositive,
                negativeButton = negative,
                negativeAction = actionNegative,
                dismissAction = actionNegative,
                title = getString(titleRes) + " " + getString(messageRes)
            )
        }
    }

    override fun onEsiaRedirectUrl(url: String?) {
        presenter.onEsiaAuthClicked(url)
    }

    override fun onEsiaCompleteUrl(url: String?) {
        presenter.checkAuthState(url)
    }

    /**
     * URL matching is done in the presenter: the redirect check goes to isEbsRegistered and the
     * completion check goes to isEsiaRegistered.
     */
    override fun isEsiaRedirectUrl(url: String?): Boolean = presenter.isEbsRegistered(url)

    override fun onEsiaErrorUrl(url: String?) {
        // Any ESIA error URL is handled as if the user pressed close.
        presenter.onCloseClicked()
    }

    override fun isEsiaCompleteUrl(url: String?): Boolean {
        return presenter.isEsiaRegistered(url)
    }

    override fun onWebViewError(code: Int, description: String?): Boolean {
        // The presenter's Boolean answer goes back to the WebView client unchanged.
        return presenter.checkInternet(code, description)
    }

    companion object {
        fun newInstance(): EsiaAuthEbsFragment = EsiaAuthEbsFragment()
    }
}
