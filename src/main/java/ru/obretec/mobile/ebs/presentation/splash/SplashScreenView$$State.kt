/*
 * Queues SplashScreenView calls as commands and forwards them to the attached views through one
 * helper, run. Each override wraps a lambda in a Command for replay and passes a lambda that calls
 * the views now.
 */
package ru.obretec.mobile.ebs.presentation.splash

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo

/** The view state Moxy's annotation processor would generate for SplashScreenView. */
class `SplashScreenView$$State` : MvpViewState<SplashScreenView>(), SplashScreenView {

    /**
     * The command is recorded first, so a call made with no view attached is kept for replay, and
     * afterApply runs only once views have received it.
     */
    private fun run(command: ViewCommand<SplashScreenView>, call: (SplashScreenView) -> Unit) {
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) call(view)
        viewCommands.afterApply(command)
    }

    override fun hideErrorInfo() = run(Command("hideErrorInfo", AddToEndSingleStrategy::class.java) { it.hideErrorInfo() }) { it.hideErrorInfo() }

    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        // One lambda serves both replay and the direct call, and it captures the error and its
        // actions.
        val call: (SplashScreenView) -> Unit = { it.showErrorInfo(errorInfo, primaryAction, secondaryAction) }
        run(Command("showErrorInfo", AddToEndSingleStrategy::class.java, call), call)
    }

    override fun clearBackground() = run(Command("clearBackground", AddToEndSingleStrategy::class.java) { it.clearBackground() }) { it.clearBackground() }

    /**
     * OneExecutionStateStrategy keeps this command while no view is attached and drops it after it
     * is applied, so a recreated view does not play the animation again.
     */
    override fun playAnimation() = run(Command("playAnimation", OneExecutionStateStrategy::class.java) { it.playAnimation() }) { it.playAnimation() }

    class Command(
        tag: String,
        strategy: Class<out moxy.viewstate.strategy.StateStrategy>,
        private val call: (SplashScreenView) -> Unit
    ) : ViewCommand<SplashScreenView>(tag, strategy) {
        override fun apply(view: SplashScreenView) = call(view)
    }
}
