/*
 * Presents the screen shown before recording. A start tap branches on the inherited demo and
 * authorization flags. startVerification logs an analytics click, drops earlier subscriptions,
 * then runs the service's retry call, showing progress on subscribe and passing success or error
 * to the router.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import androidx.core.os.bundleOf
import moxy.InjectViewState
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationFailureHandler
import app.ui.events.EventTracker
import verification.flow.service.VerificationService

@InjectViewState
class BioStartEbsPresenter(
    private val interactor: VerificationService,
    private val router: VerificationFailureHandler,
    private val analyticsManager: EventTracker
) : VerificationPresenter<BioStartEbsView>() {

  /**
   * Demo takes precedence over the authorization check, and only when neither flag is set does the
   * tertiary request go to routeOutput.
   */
  fun onStartClicked() {
    if (isDemo) {
      viewState.showDemoMode()
    } else if (isNotAuthorized) {
      viewState.showRecordPrompt()
    } else {
      router.routeOutput(tertiaryRequest)
    }
  }

  fun onBackClicked() {
    router.resetFlow()
  }

  fun trackInfoStart() {
    analyticsManager.click("infoBeforeRecord", "infoStart", bundleOf("isItDemo" to isDemo))
  }

  fun startVerification() {
    analyticsManager.click("infoBeforeRecord", "start", bundleOf("isItDemo" to isDemo))
    clearSubscriptions()
    val disposable = interactor
        .retryVerification(input)
        .doOnSubscribe { viewState.showProgress() }
        .subscribe({ router.openNextStep() }, { e -> router.handleError(e) })
    addToComposite(disposable)
  }
}
