/*
 * Base Moxy view contract whose error commands have empty default bodies, so views override them
 * only if needed, and only the latest call of each is kept.
 */
package ru.obretec.mobile.ebs.presentation.base

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.error.ErrorInfo

interface BaseView : MvpView {
  @StateStrategyType(AddToEndSingleStrategy::class)
  fun hideErrorInfo() {}

  @StateStrategyType(AddToEndSingleStrategy::class)
  fun showErrorInfo(
    errorInfo: ErrorInfo,
    primaryAction: (() -> Unit)? = null,
    secondaryAction: (() -> Unit)? = null,
  ) {
  }
}
