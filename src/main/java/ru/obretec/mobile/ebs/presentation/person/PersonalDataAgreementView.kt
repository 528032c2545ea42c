package ru.obretec.mobile.ebs.presentation.person

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Представление экрана отображения согласия на обработку персональных данных.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface PersonalDataAgreementView : PersonalDataView {

    /**
     * Under AddToEndSingleStrategy only the latest call is kept and replayed when the view
     * reattaches.
     */
    fun showAgreementScreen()
}
