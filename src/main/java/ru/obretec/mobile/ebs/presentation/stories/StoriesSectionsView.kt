/*
 * Moxy view showing loading and a list of story sections opened at a start index;
 * AddToEndSingleStrategy keeps each command's latest call and replays it on reattach.
 */
package ru.obretec.mobile.ebs.presentation.stories

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.stories.dto.StoriesSection
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface StoriesSectionsView : BaseView {
    fun setLoading(isLoading: Boolean)
    fun setItems(items: List<StoriesSection>, startItemIndex: Int = 0)
}
