/*
 * Hosts the web-based ESIA registration flow. A WebView, set up with this fragment as its
 * listener, reports page events and special URLs, and the fragment forwards them to the presenter.
 * The presenter answers through the view methods, which toggle the WebView, two progress views and
 * the background colour. On start the fragment may first ask for phone and location permissions,
 * and the outcome decides whether verification starts or a registration error is shown. Most view
 * methods check isViewAvailable, so a callback that arrives while no view exists does nothing
 * instead of making requireView throw.
 */
package ru.obretec.mobile.ebs.ui.registration

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import permission.manager.deniedAny
import permission.manager.deniedAnyRequired
import permission.manager.phoneAndLocationAllPermissions
import ru.obretec.ebs.common.esia.EsiaWebViewClient
import ru.obretec.ebs.common.esia.EsiaWebViewListener
import ru.obretec.mobile.ebs.Id
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.fragmentGetColor
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.showDialog
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toInvisible
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.registration.EsiaAuthRegistrationPresenter
import ru.obretec.mobile.ebs.presentation.registration.EsiaAuthRegistrationView
import ru.obretec.mobile.ebs.text_ui.KeyboardUtils
import ru.obretec.mobile.ebs.base.BaseFragment

class EsiaAuthRegistrationFragment : BaseFragment(), EsiaAuthRegistrationView, EsiaWebViewListener {

    @InjectPresenter
    lateinit var presenter: EsiaAuthRegistrationPresenter

    @LayoutRes
    override val layoutId = R.layout.fragment_esia_auth_registration

    override val screenName = "esiaAuth"
    override val showToolbar = true
    override val showBackButton = true

    /**
     * The component injection runs before super.onCreate. providePresenter reads the lateinit
     * presenter field, which throws UninitializedPropertyAccessException if it has not been
     * assigned by the time Moxy asks for the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentToBaseApp(this)
            .appComponent()
            .fragmentComponent()
            .inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns the instance the fragment already holds rather than creating a new one, after
     * copying this fragment's verificationInput into it.
     */
    @ProvidePresenter
    fun providePresenter(): EsiaAuthRegistrationPresenter {
        return presenter.apply { input = this@EsiaAuthRegistrationFragment.verificationInput }
    }

    /**
     * Does nothing once the permission manager reports that a request was made. Otherwise
     * requestIfDenied, given the deniedAny check over the phone and location permissions, decides
     * whether to ask. If it agrees, the presenter is told that verification is required and the
     * system dialog is shown; if not, verification starts right away.
     */
    private fun requestPermissionsIfNeeded() {
        if (!permissionManager.isRequested()) {
            val requiredPermissions = permissionManager
                .withGrantState(phoneAndLocationAllPermissions())

            val allowRequestPermissions = permissionManager
                .requestIfDenied(requiredPermissions) { it.deniedAny() }

            if (allowRequestPermissions) {
                presenter.setVerificationRequired(true)
                permissionManager.requestPermissions(this, requiredPermissions)
            } else {
                presenter.startVerificationIfNeeded()
            }
        }
    }

    /**
     * Results that the permission manager does not recognise are ignored. Otherwise the grant
     * state is read again. If any required permission is still denied, the registration error is
     * shown through startEsiaAuth; if not, the manager is reset and verification starts.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (!permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) return

        val withGrantState = permissionManager
            .withGrantState(phoneAndLocationAllPermissions())

        if (withGrantState.deniedAnyRequired()) {
            startEsiaAuth()
        } else {
            permissionManager.reset()
            presenter.startVerificationIfNeeded()
        }
    }

    override fun onStart() {
        super.onStart()

        // Makes the window resize for the keyboard and keeps the keyboard hidden on entry, before
        // the permission step runs.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        requestPermissionsIfNeeded()
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        // The WebView client reports redirects, completion, errors and page load stages back
        // through the EsiaWebViewListener methods of this fragment.
        activity?.let { activity ->
            EsiaWebViewClient.setupWebView(activity, requireView().findViewById(Id.vWebView), this, true)
        }

        showMainMenu()
    }

    override fun isEsiaRedirectUrl(loginUrl: String?): Boolean = presenter.isLoginAllowed(loginUrl)

    override fun isEsiaCompleteUrl(loginUrl: String?): Boolean = presenter.isLoginValid(loginUrl)

    /**
     * A retry re-runs the permission step, which does nothing once the permission manager has
     * recorded a request.
     */
    override fun reload() = requestPermissionsIfNeeded()

    override fun hideProgress() {
        if (isViewAvailable()) {
            requireView().findViewById<View>(Id.vProgressView).toGone()
        }
    }

    override fun onErrorShown() {
        KeyboardUtils.hideKeyboard(
            activity, requireView().findViewById<FrameLayout>(Id.fragment_esia_auth_registration)
        )
        applyWindowBackground()
    }

    /**
     * Stops any page load and then hides the WebView with INVISIBLE rather than GONE, so it keeps
     * its place in the layout.
     */
    override fun showRegistrationStarted() {
        if (isViewAvailable()) {
            requireView().findViewById<View>(Id.vProgressView2).toGone()
            requireView().findViewById<WebView>(Id.vWebView).stopLoading()
            requireView().findViewById<WebView>(Id.vWebView).toInvisible()
            requireView().findViewById<View>(Id.vProgressView).toVisible()
            applyWindowBackground()
        }
    }

    /**
     * The two message strings are joined with a single space into one dialog message.
     */
    override fun showSslErrorDialog(
        @DrawableRes iconRes: Int,
        @StringRes firstMessageRes: Int,
        @StringRes secondMessageRes: Int,
        @StringRes positiveButtonRes: Int,
        @StringRes negativeButtonRes: Int,
        actionPositive: () -> Unit,
        actionNegative: () -> Unit
    ) {
        if (isViewAvailable()) {
            // Dismissing the dialog is handled the same way as the negative button
            showDialog(
                iconRes = iconRes,
                positiveButtonRes = positiveButtonRes,
                actionPositive = actionPositive,
                negativeButtonRes = negativeButtonRes,
                actionNegative = actionNegative,
                actionCancel = actionNegative,
                message = "${getString(firstMessageRes)} ${getString(secondMessageRes)}"
            )
        }
    }

    override fun hideLoading() {
        if (isViewAvailable()) {
            requireView().findViewById<View>(Id.vProgressView2).toGone()
        }
    }

    /**
     * Makes the WebView visible again before loading, because the progress and no-internet states
     * leave it invisible.
     */
    override fun showMessage(url: String) {
        if (isViewAvailable()) {
            requireView().findViewById<WebView>(Id.vWebView).toVisible()
            requireView().findViewById<WebView>(Id.vWebView).loadUrl(url)
        }
    }

    /**
     * The opposite of showRegistrationStarted: here the second progress view is shown and the
     * first is hidden.
     */
    override fun showRegistrationProgress() {
        if (isViewAvailable()) {
            requireView().findViewById<WebView>(Id.vWebView).stopLoading()
            requireView().findViewById<WebView>(Id.vWebView).toInvisible()
            requireView().findViewById<View>(Id.vProgressView).toGone()
            requireView().findViewById<View>(Id.vProgressView2).toVisible()
            applyWindowBackground()
        }
    }

    override fun onWebViewError(errorCode: Int, description: String?): Boolean =
        presenter.checkConnectionError(errorCode, description)

    override fun onEsiaErrorUrl(error: String?): Unit = presenter.showEsiaError()

    override fun onEsiaCompleteUrl(loginUrl: String?): Unit = presenter.registerWithEsia(loginUrl)

    override fun onEsiaRedirectUrl(loginUrl: String?): Unit = presenter.openNextScreen(loginUrl)

    /**
     * The root layout switches between this window colour, used for the progress and error states,
     * and the ESIA colour, which is set once a page becomes visible.
     */
    private fun applyWindowBackground() {
        requireView().findViewById<FrameLayout>(Id.fragment_esia_auth_registration)
            .setBackgroundColor(fragmentGetColor(this@EsiaAuthRegistrationFragment, R.color.colorBackgroundWindow))
    }

    /**
     * Each page load shows the first progress view, and onPageVisible or onPageLoaded hides it
     * again.
     */
    override fun onPageLoadStarted() {
        if (isViewAvailable()) {
            requireView().findViewById<View>(Id.vProgressView).toVisible()
            presenter.checkInProgress()
        }
    }

    override fun onPageVisible() {
        if (isViewAvailable()) {
            requireView().findViewById<View>(Id.vProgressView).toGone()
            applyEsiaBackground()
        }
    }

    override fun onPageLoaded() {
        if (isViewAvailable()) {
            requireView().findViewById<View>(Id.vProgressView).toGone()
        }
    }

    private fun applyEsiaBackground() {
        requireView().findViewById<FrameLayout>(Id.fragment_esia_auth_registration)
            .setBackgroundColor(fragmentGetColor(this@EsiaAuthRegistrationFragment, R.color.esia_registration_bg_color))
    }

    /**
     * Clears both progress views and hides the WebView, leaving only the root layout with whatever
     * background it currently has.
     */
    override fun showNoInternet() {
        if (isViewAvailable()) {
            requireView().findViewById<WebView>(Id.vWebView).stopLoading()
            requireView().findViewById<WebView>(Id.vWebView).toInvisible()
            requireView().findViewById<View>(Id.vProgressView).toGone()
            requireView().findViewById<View>(Id.vProgressView2).toGone()
        }
    }

    /**
     * Only asks the presenter to show the registration error. It is reached when a required
     * permission stays denied after the permission request.
     */
    private fun startEsiaAuth() {
        if (isViewAvailable()) {
            presenter.showRegistrationError()
        }
    }

    companion object {
        fun newInstance(): EsiaAuthRegistrationFragment {
            return EsiaAuthRegistrationFragment()
        }
    }

}
