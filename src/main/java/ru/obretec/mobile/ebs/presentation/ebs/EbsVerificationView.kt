/*
 * View commands for the recording-based verification screen: progress and loading, a leave dialog,
 * each record step with its text and count, code entry, and outcome states such as success,
 * cancel, skip and retry.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.obretec.mobile.ebs.presentation.base.BaseView
import verification.model.RecordStep
@StateStrategyType(AddToEndSingleStrategy::class)
interface EbsVerificationView : BaseView {
  fun showProgress()

  fun showLoadingScreen()

  fun showLeaveDialog()

  fun showRecordStep(recordStep: RecordStep, text: String, recordCount: Int)

  fun showContinueButton()

  fun showMessage(text: String)

  fun showNotConfigured()

  fun showCodeInput(type: String, lastPhone: String, codeLength: Int)

  fun showCancel()

  fun showSuccess()

  fun showSkip()

  fun showRetry()
}
