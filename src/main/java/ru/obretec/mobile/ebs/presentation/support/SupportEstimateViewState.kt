/*
 * Each SupportEstimateView call is forwarded to command() with its own method name and a lambda
 * that repeats the call on the view it is given. CommandViewState decides when, and to which
 * views, that lambda is applied.
 */
package ru.obretec.mobile.ebs.presentation.support

import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.moxy.CommandViewState


/** Moxy view state for SupportEstimateView (see CommandViewState). */
class SupportEstimateViewState : CommandViewState<SupportEstimateView>(), SupportEstimateView {

    override fun hideErrorInfo() = command("hideErrorInfo") { it.hideErrorInfo() }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) =
        command("showErrorInfo") { it.showErrorInfo(errorInfo, primaryAction, secondaryAction) }

    override fun showLoading(visible: Boolean) = command("showLoading") { it.showLoading(visible) }
}
