package ru.obretec.mobile.ebs.presentation.main

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state moxy-compiler would generate for MainView: each call is kept as a command by its
 * strategy and replayed to views that attach later.
 */
class `MainView$$State` : MvpViewState<MainView>(), MainView {

    override fun setBottomMenuVisible(visible: Boolean) {
        val command = SetBottomMenuVisibleCommand(visible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setBottomMenuVisible(visible)
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    override fun showPinCodeInput() {
        val command = ShowPinCodeInputCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPinCodeInput()
        viewCommands.afterApply(command)
    }

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class SetBottomMenuVisibleCommand(val visible: Boolean) :
        ViewCommand<MainView>("setBottomMenuVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) = view.setBottomMenuVisible(visible)
    }

    inner class HideProgressCommand() :
        ViewCommand<MainView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) = view.hideProgress()
    }

    inner class ShowPinCodeInputCommand() :
        ViewCommand<MainView>("showPinCodeInput", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) = view.showPinCodeInput()
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<MainView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) = view.hideErrorInfo()
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<MainView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MainView) = view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }
}
