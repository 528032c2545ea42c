/*
 * Declares no commands beyond BaseView, so nothing defined here is governed by its strategy
 * annotation.
 */
package ru.obretec.mobile.ebs.presentation.notification

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface NotificationsView : BaseView
