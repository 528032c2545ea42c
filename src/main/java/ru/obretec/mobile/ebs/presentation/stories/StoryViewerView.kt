/*
 * Moxy view for showing stories one at a time with title, page and progress. Commands without
 * their own strategy replay their last call on reattach, while tap, close and progress use
 * SkipStrategy, so they are not stored and are lost if no view is attached.
 */
package ru.obretec.mobile.ebs.presentation.stories

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.model.entity.stories.Story
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface StoryViewerView : BaseView {
    fun showTitle(title: String)
    fun showStory(story: Story, index: Int, needContentUpdate: Boolean)
    @StateStrategyType(value = SkipStrategy::class)
    fun onStoryTap()
    @StateStrategyType(value = SkipStrategy::class)
    fun onStoryClose()
    fun showPage(page: Int)
    @StateStrategyType(value = SkipStrategy::class)
    fun setProgress(progress: Float)
}
