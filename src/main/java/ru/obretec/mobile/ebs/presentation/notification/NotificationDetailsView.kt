/*
 * View contract for the details screen; with AddToEndSingleStrategy, Moxy keeps only the latest
 * call of each command and replays it to a reattached view.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.notification.NotificationMessage
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface NotificationDetailsView : BaseView {

    fun showLoading(loading: Boolean)

    fun showDetails(message: NotificationMessage)
}
