/*
 * Turns each FaqView call into a command tagged with the method's name and hands it to
 * CommandViewState's command, with a lambda that repeats the same call on a view. No call here
 * passes a strategy, so all of them take command's default, and arguments such as faq and
 * isRefreshing are captured when the call is made.
 */
package ru.obretec.mobile.ebs.presentation.about.faq

import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.moxy.CommandViewState
import ru.obretec.mobile.ebs.support.model.about.FaqCategories

/** Moxy view state for FaqView (see CommandViewState). */
class `FaqView$$State` : CommandViewState<FaqView>(), FaqView {

    override fun hideErrorInfo() = command("hideErrorInfo") { it.hideErrorInfo() }

    /**
     * Both action lambdas are captured together with errorInfo, so any replay hands the view the
     * same callbacks.
     */
    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) =
        command("showErrorInfo") { it.showErrorInfo(errorInfo, primaryAction, secondaryAction) }

    override fun showLoading() = command("showLoading") { it.showLoading() }

    override fun hideLoading() = command("hideLoading") { it.hideLoading() }

    override fun showUnreadBadge() = command("showUnreadBadge") { it.showUnreadBadge() }

    override fun showFaq(faq: FaqCategories) = command("showFaq") { it.showFaq(faq) }

    override fun showEmpty() = command("showEmpty") { it.showEmpty() }

    override fun setRefreshing(isRefreshing: Boolean) = command("setRefreshing") { it.setRefreshing(isRefreshing) }
}
