/*
 * Records each StoryViewerView call as a Moxy command and forwards it to the attached views. Every
 * method follows the same order: build the command, let viewCommands.beforeApply queue or drop it
 * by its strategy, return early when no view is attached, otherwise apply the call to every view
 * and then call afterApply. Views that attach later are brought up to date from that queue, so
 * only AddToEndSingleStrategy calls outlive a moment with no view.
 */
package ru.obretec.mobile.ebs.presentation.stories

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The view state moxy-compiler would generate for StoryViewerView: each call is kept as a command by its
 * strategy and replayed to views that attach later.
 */
class `StoryViewerView$$State` : MvpViewState<StoryViewerView>(), StoryViewerView {

    override fun showTitle(title: String) {
        val command = ShowTitleCommand(title)
        // beforeApply comes before the view check so that the call is recorded even with no view.
        // After showTitle("A") then showTitle("B"), the queue holds only "B", and a view attaching
        // later receives just that.
        viewCommands.beforeApply(command)
        // Returning here leaves the command in the queue for replay, and afterApply is not
        // reached.
        if (hasNotView()) return
        for (view in views) view.showTitle(title)
        viewCommands.afterApply(command)
    }

    override fun showStory(story: Story, index: Int, needContentUpdate: Boolean) {
        val command = ShowStoryCommand(story, index, needContentUpdate)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showStory(story, index, needContentUpdate)
        viewCommands.afterApply(command)
    }

    /**
     * onStoryTap and onStoryClose use SkipStrategy, so they reach only the views attached at the
     * moment of the call and are never replayed.
     */
    override fun onStoryTap() {
        val command = OnStoryTapCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onStoryTap()
        viewCommands.afterApply(command)
    }

    override fun onStoryClose() {
        val command = OnStoryCloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onStoryClose()
        viewCommands.afterApply(command)
    }

    override fun showPage(page: Int) {
        val command = ShowPageCommand(page)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPage(page)
        viewCommands.afterApply(command)
    }

    /**
     * Progress is a skip command too: values sent while no view is attached are lost, and a newly
     * attached view gets none until the next call.
     */
    override fun setProgress(progress: Float) {
        val command = SetProgressCommand(progress)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setProgress(progress)
        viewCommands.afterApply(command)
    }

    override fun hideErrorInfo() {
        val command = HideErrorInfoCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorInfo()
        viewCommands.afterApply(command)
    }

    /**
     * Hide and show are different command kinds, so both can sit in the queue. After show, hide,
     * show, the queue holds hide and then the newest show, so a view attaching then ends with the
     * error shown.
     */
    override fun showErrorInfo(errorInfo: ErrorInfo, primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        val command = ShowErrorInfoCommand(errorInfo, primaryAction, secondaryAction)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
        viewCommands.afterApply(command)
    }

    inner class ShowTitleCommand(val title: String) :
        ViewCommand<StoryViewerView>("showTitle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoryViewerView) = view.showTitle(title)
    }

    /**
     * Only the newest story, with its index and update flag, is kept for replay.
     */
    inner class ShowStoryCommand(val story: Story, val index: Int, val needContentUpdate: Boolean) :
        ViewCommand<StoryViewerView>("showStory", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoryViewerView) = view.showStory(story, index, needContentUpdate)
    }

    inner class OnStoryTapCommand() :
        ViewCommand<StoryViewerView>("onStoryTap", SkipStrategy::class.java) {
        override fun apply(view: StoryViewerView) = view.onStoryTap()
    }

    inner class OnStoryCloseCommand() :
        ViewCommand<StoryViewerView>("onStoryClose", SkipStrategy::class.java) {
        override fun apply(view: StoryViewerView) = view.onStoryClose()
    }

    inner class ShowPageCommand(val page: Int) :
        ViewCommand<StoryViewerView>("showPage", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoryViewerView) = view.showPage(page)
    }

    inner class SetProgressCommand(val progress: Float) :
        ViewCommand<StoryViewerView>("setProgress", SkipStrategy::class.java) {
        override fun apply(view: StoryViewerView) = view.setProgress(progress)
    }

    inner class HideErrorInfoCommand() :
        ViewCommand<StoryViewerView>("hideErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoryViewerView) = view.hideErrorInfo()
    }

    inner class ShowErrorInfoCommand(val errorInfo: ErrorInfo, val primaryAction: (() -> Unit)?, val secondaryAction: (() -> Unit)?) :
        ViewCommand<StoryViewerView>("showErrorInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StoryViewerView) = view.showErrorInfo(errorInfo, primaryAction, secondaryAction)
    }
}
