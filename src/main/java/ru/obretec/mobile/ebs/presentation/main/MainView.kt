/*
 * Commands MainActivityPresenter sends to the activity; AddToEndSingle keeps the latest of each
 * for a re-attached view.
 */
package ru.obretec.mobile.ebs.presentation.main

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface MainView : BaseView {

    fun setBottomMenuVisible(visible: Boolean)

    fun hideProgress()

    fun showPinCodeInput()
}
