/*
 * Each of the nine SupportView methods passes command() its own name and a lambda that makes the
 * same call on the view it receives. Delivery to views and any replay are left to
 * CommandViewState.
 */
package ru.obretec.mobile.ebs.presentation.support

import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.moxy.CommandViewState
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidator

/** Moxy view state for SupportView (see CommandViewState). */
class `SupportView$$State` : CommandViewState<SupportView>(), SupportView {

    override fun hideErrorInfo() = command("hideErrorInfo") { it.hideErrorInfo() }

    /**
     * The lambda captures errorInfo and both actions, so they stay reachable for as long as the
     * command holding it is kept.
     */
    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) =
        command("showErrorInfo") { it.showErrorInfo(errorInfo, primaryAction, secondaryAction) }

    override fun showMessage(title: String, description: String) =
        command("showMessage") { it.showMessage(title, description) }

    override fun showResult(validator: AskQuestionValidator) = command("showResult") { it.showResult(validator) }

    override fun showProgress() = command("showProgress") { it.showProgress() }

    override fun hideProgress() = command("hideProgress") { it.hideProgress() }

    override fun hideForm() = command("hideForm") { it.hideForm() }

    override fun close() = command("close") { it.close() }

    override fun showForm() = command("showForm") { it.showForm() }
}
