package ru.obretec.mobile.ebs.presentation.person

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * Общее представление экранов, связанных с согласием на обработку персональных данных.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface PersonalDataView : BaseView {

    /**
     * Repeated calls collapse into one queued command, which is replayed to a reattached view.
     */
    fun hideLoading()
}
