/*
 * Runs the initial flow check. startVerification asks the service for flow data and hands it
 * changeCheckSum as a callback, then routes by flow state and registration status. The isStarted
 * flag makes the check run at most once per presenter instance.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import io.reactivex.functions.Consumer
import moxy.InjectViewState
import ru.obretec.ebs.security.skzi.api.CheckScope
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.BaseVerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationStepView
import verification.flow.state.CancelledFlowState
import verification.flow.state.CompletedFlowState
import verification.flow.state.NotConfiguredInputVerificationFlowState
import verification.flow.state.ProcessingFlowState
import verification.flow.state.VerificationFlowData
import verification.flow.service.VerificationService
import verification.base.request.formatOutputForStatus

@InjectViewState
class StartEbsPresenter(
    private val interactor: VerificationService,
    private val router: VerificationStepView,
    baseRouter: Router
) : VerificationPresenter<StartEbsView>() {

  /**
   * Returns false without calling checkChecksums when the router is not a
   * BaseVerificationPresenter.
   */
  private fun changeCheckSum(checkScopes: Set<CheckScope>) =
    (router as? BaseVerificationPresenter)?.let {
      checkChecksums(it.router, it.errorHandler, isNotAuthorized, checkScopes)
    } ?: false

  private var isStarted: Boolean = false

  fun onBackClicked() {
    router.resetFlow()
  }

  fun startVerification() {
    if (isStarted) {
      return
    }
    isStarted = true
    clearSubscriptions()
    val disposable = interactor
        .checkFlowWithChecksum(input, ::changeCheckSum)
        .doOnSubscribe { viewState.showLoading() }
        .subscribe(
            Consumer<VerificationFlowData> { flowResult ->
              viewState.hideLoading()
              val flowState = flowResult.verificationFlowState

              // Completed and Processing states test the same two status flags in opposite order;
              // for example, a status neither completed nor verified shows the info screen when
              // completed but the error screen when processing.
              when (flowState) {
                is CancelledFlowState -> router.startVerification(input)
                is CompletedFlowState -> when {
                  !flowResult.registrationStatus.isCompleted() -> router.showInfoScreen()
                  !flowResult.registrationStatus.isVerified() -> router.showErrorScreen()
                  else -> router.finishStep()
                }
                is ProcessingFlowState -> when {
                  !flowResult.registrationStatus.isVerified() -> router.showErrorScreen()
                  !flowResult.registrationStatus.isCompleted() -> router.showInfoScreen()
                  else -> router.dismissStep()
                }
                is NotConfiguredInputVerificationFlowState -> {
                  // The same request instance passed to formatOutputForStatus with the state's
                  // errors is then handed to showOutputScreen.
                  val request = tertiaryRequest
                  formatOutputForStatus(request,
                      flowState.errors)
                  router.showOutputScreen(request)
                }
                else -> router.handleOutputError(tertiaryRequest, null)
              }
            },
            Consumer<Throwable> { error ->
              viewState.hideLoading()
              // Stream failures pass their Throwable here, whereas an unrecognised flow state
              // reaches handleOutputError with null.
              router.handleOutputError(tertiaryRequest, error)
            }
        )
    addToComposite(disposable)
  }
}
