/*
 * Adds no commands to BaseView and only sets AddToEndSingleStrategy as the interface-level Moxy
 * strategy.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface EbsBaseView : BaseView
