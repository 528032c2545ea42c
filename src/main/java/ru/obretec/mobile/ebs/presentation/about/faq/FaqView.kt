/*
 * Moxy view contract for the FAQ list; the interface-level AddToEndSingleStrategy keeps only each
 * command's latest call and replays it when a view reattaches.
 */
package ru.obretec.mobile.ebs.presentation.about.faq

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.support.model.about.FaqCategories
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface FaqView : BaseView {
    fun showLoading()

    fun hideLoading()

    fun showUnreadBadge()

    fun showFaq(faq: FaqCategories)

    fun showEmpty()

    fun setRefreshing(isRefreshing: Boolean)
}
