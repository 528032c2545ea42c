package ru.obretec.mobile.ebs.presentation.person

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Представление экрана согласия на обработку персональных данных.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface PersonalDataScreenView : PersonalDataView
