package ru.obretec.mobile.ebs.presentation.splash

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

/** The splash screen: the logo animation over a background that clears once the app may start. */
interface SplashScreenView : BaseView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun clearBackground()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun playAnimation()
}
