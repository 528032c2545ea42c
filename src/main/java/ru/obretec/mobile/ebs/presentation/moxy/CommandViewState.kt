package ru.obretec.mobile.ebs.presentation.moxy

import moxy.MvpView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Base of the hand-written Moxy view states (the project builds without Moxy's annotation
 * processor): each view call becomes a command that is queued by its strategy and forwarded to
 * the attached views; a view that attaches later gets the queue replayed. All commands here share
 * one class, so "keep the last of each method" is AddToEndSingleTagStrategy (the tag is the
 * method's name), not AddToEndSingleStrategy, which goes by the command's class.
 */
abstract class CommandViewState<V : MvpView> : MvpViewState<V>() {

    protected fun command(
        tag: String,
        strategy: Class<out StateStrategy> = AddToEndSingleTagStrategy::class.java,
        block: (V) -> Unit
    ) {
        val command = LambdaCommand(tag, strategy, block)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) command.apply(view)
        viewCommands.afterApply(command)
    }

    /** One view call; its tag is the view method's name. */
    class LambdaCommand<V : MvpView>(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val block: (V) -> Unit
    ) : ViewCommand<V>(tag, strategy) {
        override fun apply(mvpView: V) = block(mvpView)
    }
}
