/*
 * Turns each OmniChatMvpView call into a command through CommandViewState.command. Each command is
 * tagged with the method's name and queued under the default AddToEndSingleTagStrategy, so only
 * the newest call of each method is replayed.
 */
package ru.obretec.mobile.ebs.presentation.omni_chat

import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.moxy.CommandViewState


/** Moxy view state for OmniChatMvpView (see CommandViewState). */
class OmniChatViewState : CommandViewState<OmniChatMvpView>(), OmniChatMvpView {

    override fun hideErrorInfo() = command("hideErrorInfo") { it.hideErrorInfo() }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) =
        command("showErrorInfo") { it.showErrorInfo(errorInfo, primaryAction, secondaryAction) }

    override fun showChatContent() = command("showChatContent") { it.showChatContent() }

    /**
     * showProgress(true) followed by showProgress(false) share one tag, so only the false call is
     * kept for replay.
     */
    override fun showProgress(isShow: Boolean) = command("showProgress") { it.showProgress(isShow) }

    override fun showOfflineMode(isShow: Boolean) = command("showOfflineMode") { it.showOfflineMode(isShow) }
}
