/*
 * Runs the random number check and shows its outcome as a dialog whose button returns to settings.
 * checkNumber's Boolean result picks either the success placeholder or the error placeholder, and
 * both go through showErrorDialog. Only a failure of the call itself goes to showErrorInfo, with a
 * retry that starts the check again.
 */
package ru.obretec.mobile.ebs.presentation.random_number_check

import moxy.InjectViewState
import ru.obretec.mobile.ebs.AppSettingsScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.interactor.MessageInteractor
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

@InjectViewState
class RandomNumberCheckPresenter(
        private val router: Router,
        private val randomNumberCheckInteractor: MessageInteractor,
        private val errorHandler: ErrorHandler2
) : BasePresenter<RandomNumberCheckView>() {

    /**
     * Called by the dialog's button after either outcome, and it can also be called directly.
     */
    fun backToSettingsScreen() = router.newRootScreen(AppSettingsScreen)

    /**
     * showNumberAccepted is called on subscribe, before any result arrives, and hideLoading runs
     * in doFinally after success or failure alike.
     */
    fun checkRandomNumber() {
        addToComposite(randomNumberCheckInteractor.checkNumber()
                .doOnSubscribe {
                    viewState.hideErrorInfo()
                    viewState.showNumberAccepted()
                }
                .doFinally { viewState.hideLoading() }
                .subscribe({
                    // A false result is still a successful call and ends here, not in the error
                    // branch below.
                    errorHandler.showErrorDialog(viewState, createPlaceholder(it), {
                        backToSettingsScreen()
                    })
                }, {
                    errorHandler.showErrorInfo(viewState, it) { checkRandomNumber() }
                }))
    }

    /**
     * For example, true gives the done image and the success texts, and false gives the error
     * image and the error texts.
     */
    private fun createPlaceholder(showMessage: Boolean) = when (showMessage) {
        true -> createSuccessPlaceholder()
        false -> createErrorPlaceholder()
    }

    private fun createSuccessPlaceholder() = ErrorInfo(
            titleResId = R.string.random_number_check_placeholder_title,
            messageResId = R.string.random_number_check_placeholder_message,
            showPrimaryButton = true,
            primaryButtonResId = R.string.random_number_check_placeholder_back_to_setting,
            imageResId = R.drawable.v2_vd_done_view)

    /**
     * Uses the same back-to-settings button text as the success placeholder, and only the title,
     * message and image differ.
     */
    private fun createErrorPlaceholder() = ErrorInfo(
            titleResId = R.string.random_number_check_placeholder_title_error,
            messageResId = R.string.random_number_check_placeholder_message_error,
            showPrimaryButton = true,
            primaryButtonResId = R.string.random_number_check_placeholder_back_to_setting,
            imageResId = R.drawable.v2_error_view)

}
