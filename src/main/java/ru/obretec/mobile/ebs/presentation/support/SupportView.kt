/*
 * View contract for the support question screen, covering the form, progress, messages, the
 * validation result and closing.
 */
package ru.obretec.mobile.ebs.presentation.support

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.validation.askquestion.AskQuestionValidator
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface SupportView : BaseView {

    /**
     * Every method repeats the interface's strategy, so each command keeps only its own latest
     * call; showProgress and hideProgress are separate commands, so both stay queued and are
     * replayed in order.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showMessage(title: String, description: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showResult(validator: AskQuestionValidator)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideForm()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun close()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showForm()
}
