/*
 * Moxy view contract for a screen listing partner items, with progress, list and empty-list
 * states.
 */
package ru.obretec.mobile.ebs.presentation.partners

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.ui.partners.registrationlist.items.PartnerListItem

/**
 * OneExecutionStateStrategy runs each command once and does not replay it when the view
 * reattaches.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface RegistrationListView : BaseView {
    fun showRegistrationList(list: List<PartnerListItem>)
    fun showProgress()
    fun hideProgress()
    fun showEmptyList()
}
