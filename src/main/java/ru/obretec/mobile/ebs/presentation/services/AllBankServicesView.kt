package ru.obretec.mobile.ebs.presentation.services

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.app.model.accounts.Account
import ru.obretec.mobile.ebs.presentation.base.BaseView

/**
 * The bank service categories screen. Only the latest call of each command is kept, so a
 * recreated view gets the last title, list and progress state.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface AllBankServicesView : BaseView {

    fun setTitleForBio(hasBio: Boolean)

    fun showServices(items: List<Account>)

    /**
     * True hides the header and the list (while loading or on an error), false shows them.
     */
    fun showContent(hide: Boolean)

    fun showProgress()

    fun hideProgress()

    fun setRefreshEnabled(enabled: Boolean)
}
