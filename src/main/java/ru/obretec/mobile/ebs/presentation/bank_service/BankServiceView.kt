/*
 * Declares the commands the bank services presenter sends to its view. The interface-level
 * AddToEndSingleStrategy also covers showProgress, so Moxy keeps only the latest call of each
 * command and replays it when a view reattaches.
 */
package ru.obretec.mobile.ebs.presentation.bank_service

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.app.model.services.BankService
import ru.obretec.mobile.ebs.presentation.base.BaseView
import app.registration.model.RegistrationStatus

@StateStrategyType(AddToEndSingleStrategy::class)
interface BankServiceView : BaseView {
  @StateStrategyType(AddToEndSingleStrategy::class)
  fun showServices(
    registrationStatus: RegistrationStatus,
    services: List<BankService>,
    selectedIndex: Int,
  )

  @StateStrategyType(AddToEndSingleStrategy::class)
  fun clearServices()

  fun showProgress(show: Boolean)

  @StateStrategyType(AddToEndSingleStrategy::class)
  fun hideLoading()
}
