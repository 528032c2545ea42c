/*
 * List contract used by both the history and the message presenters: skeleton around loads, items
 * on success, refresh indicator dismissed after each result.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.notification.NotificationItem
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface NotificationListView : BaseView {
    fun showSkeleton()
    fun hideSkeleton()

    fun showItems(items: List<NotificationItem>)

    fun hideRefresh()
}
