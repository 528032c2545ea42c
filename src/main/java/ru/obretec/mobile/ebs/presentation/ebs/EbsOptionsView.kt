/*
 * View commands for an options screen: a loader, enabling next and the Esia button, prompts, help
 * and keyboard hiding.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The strategy is set per method rather than on the interface, and each new call replaces that
 * command's earlier queued call, so the boolean setters replay only their last value.
 */
interface EbsOptionsView : BaseView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoadingVisible(isVisible: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNextEnabled(isEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setEsiaButtonEnabled(isEnabled: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEbsPrompt()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showInfoScreen()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showHelp()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideKeyboard()
}
