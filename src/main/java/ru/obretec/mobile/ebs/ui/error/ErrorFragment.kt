/*
 * Shows an error screen built from the ErrorInfo stored in the fragment arguments, or from a
 * default ErrorInfo when none is stored. When the content is ready, the info goes to
 * presenter.showError. The ErrorView methods here fill the texts and image, reveal the buttons and
 * send their clicks to presenter.handleButtonAction along with the button's action and the whole
 * info. A separate path dismisses any open dialog and asks for confirmation before subscribing to
 * approval. hideErrorScreen resumes verification in the auth activity, if there is one.
 */
package ru.obretec.mobile.ebs.ui.error

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_error.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.extensions.dismissCurrentDialog
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.showYesOrCancelAlertDialog
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.base.getScreenData
import ru.obretec.mobile.ebs.presentation.error.ErrorPresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorView

class ErrorFragment : BaseFragment(), ErrorView {

    @InjectPresenter
    lateinit var presenter: ErrorPresenter

    override val layoutId: Int = R.layout.fragment_error
    override val screenName: String = "errorApplication"
    override val hasBackButton: Boolean = true

    /**
     * Read from the arguments on each access. Missing screen data yields a default ErrorInfo().
     */
    private val errorInfo: ErrorInfo
        get() = getScreenData(arguments) ?: ErrorInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected before super.onCreate, as in the other verification screens.
        fragmentToBaseApp.injector.getRegistrationComponent().injectError(this)

        super.onCreate(savedInstanceState)
    }

    override fun onContentReady(savedInstanceState: Bundle?) {
        // Leaves the toolbar with an empty title.
        configureToolbar(titleRes = null, title = "")

        presenter.showError(errorInfo)
    }

    override fun onStart() {
        super.onStart()
        showMainMenu()
        applyStatusBar(colorRes = R.color.white, isMainMenu = true, invertIcons = true)
    }

    override fun displayError(info: ErrorInfo) {
        // A resource id wins over the plain text when both are set.
        view_error_title.text = if (info.titleResId != 0) getString(info.titleResId) else info.titleText
        // 0 means no resource id, so the plain text field is used. The same rule applies to both
        // buttons.
        view_error_message.text = if (info.messageResId != 0) getString(info.messageResId) else info.messageText
        // Set as given, with no fallback for 0.
        view_error_image.setImageResource(info.imageResId)
        view_error_primary_button.text =
            if (info.primaryButtonResId != 0) getString(info.primaryButtonResId) else info.primaryButtonText
        view_error_secondary_button.text =
            if (info.secondaryButtonResId != 0) getString(info.secondaryButtonResId) else info.secondaryButtonText
    }

    override fun showErrorInfoInView(errorInfo: ErrorInfo) {
        view_error_primary_button.apply {
            // The primary button is always shown, even when its action is null.
            toVisible()

            setOnClickListener {
                presenter.handleButtonAction(errorInfo.primaryButtonAction, errorInfo)
            }
        }
    }

    override fun showErrorInfoDialog(errorInfo: ErrorInfo) {
        // The secondary button is revealed and wired only when a secondary action exists.
        // Otherwise it stays as the layout left it.
        errorInfo.secondaryButtonAction?.let { buttonAction ->
            view_error_secondary_button.apply {
                toVisible()
                setOnClickListener {
                    presenter.handleButtonAction(buttonAction, errorInfo)
                }
            }
        }
    }

    override fun showErrorScreen() {
        // Closes any open dialog first so the confirmation alert is not stacked on it.
        dismissCurrentDialog()
        // Only the confirming choice subscribes to approval. Cancelling does nothing here.
        showYesOrCancelAlertDialog(R.string.certificate_registration__description_devalidation_certificate) {
            presenter.subscribeToApproval()
        }
    }

    override fun hideErrorScreen() {
        // If authActivity is null, nothing resumes.
        this.authActivity?.resumeVerification()
    }

    @ProvidePresenter
    fun providePresenter(): ErrorPresenter {
        // Gives the presenter its input before Moxy uses it.
        presenter.input = getVerificationInput()
        return presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
