/*
 * Forwards each ErrorView call to CommandViewState's command under the method's name, with a
 * lambda that repeats the call on a view. displayError and the two ErrorInfo variants capture info
 * at the moment they are called.
 */
package ru.obretec.mobile.ebs.presentation.error

import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.moxy.CommandViewState


/** Moxy view state for ErrorView (see CommandViewState). */
class ErrorViewState : CommandViewState<ErrorView>(), ErrorView {

    override fun hideErrorInfo() = command("hideErrorInfo") { it.hideErrorInfo() }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) =
        command("showErrorInfo") { it.showErrorInfo(errorInfo, primaryAction, secondaryAction) }

    /**
     * Only showErrorScreen is given OneExecutionStateStrategy, so under Moxy it runs once and is
     * not replayed. hideErrorScreen takes command's default strategy.
     */
    override fun showErrorScreen() =
        command("showErrorScreen", OneExecutionStateStrategy::class.java) { it.showErrorScreen() }

    override fun hideErrorScreen() = command("hideErrorScreen") { it.hideErrorScreen() }

    override fun showErrorInfoInView(info: ErrorInfo) = command("showErrorInfoInView") { it.showErrorInfoInView(info) }

    override fun showErrorInfoDialog(info: ErrorInfo) = command("showErrorInfoDialog") { it.showErrorInfoDialog(info) }

    override fun displayError(info: ErrorInfo) = command("displayError") { it.displayError(info) }
}
