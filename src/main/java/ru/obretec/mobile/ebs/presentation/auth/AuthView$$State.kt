package ru.obretec.mobile.ebs.presentation.auth

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo

/**
 * Moxy view state for AuthView: each call is queued (only the last of each kind is kept) and
 * forwarded to the attached views; a view that attaches later gets the queue replayed.
 */
class `AuthView$$State` : MvpViewState<AuthView>(), AuthView {

    override fun hideErrorInfo() = dispatch(HideErrorInfoCommand())

    override fun showErrorInfo(
        errorInfo: ErrorInfo,
        primaryAction: (() -> Unit)?,
        secondaryAction: (() -> Unit)?,
    ) = dispatch(ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction))

    private fun dispatch(command: ViewCommand<AuthView>) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    class HideErrorInfoCommand : ViewCommand<AuthView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthView) = view.hideErrorInfo()
    }

    class ShowErrorInfoCommand(
        private val errorInfo: ErrorInfo,
        private val primaryAction: (() -> Unit)?,
        private val secondaryAction: (() -> Unit)?,
    ) : ViewCommand<AuthView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthView) = view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }
}
