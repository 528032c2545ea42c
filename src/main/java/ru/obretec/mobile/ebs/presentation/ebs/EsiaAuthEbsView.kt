/*
 * View commands for the external authorization step: toggle the loader, open the fetched URL, show
 * a connection error.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView

@StateStrategyType(AddToEndSingleStrategy::class)
interface EsiaAuthEbsView : BaseView {
  fun showLoading()

  fun hideLoading()

  fun openUrl(url: String)

  fun showConnectionError()
}
