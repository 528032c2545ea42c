/*
 * Drives an external authorization step. startEsiaAuth fetches a URL for the view to open, then
 * blocks further starts until setEnabled(true), while checkAuthState sends a returned value for
 * verification and routes by registration result. The flags are shared: startEsiaAuth resets
 * inProgress, and the first checkInternet call afterwards sets it, so later calls return false
 * without touching the view. Failures from either request go to the router's step failure with the
 * inherited tertiary request.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import io.reactivex.functions.Consumer
import moxy.InjectViewState
import ru.obretec.ebs.common.network.InternetConnectionException
import ru.obretec.mobile.ebs.extensions.isInternetDisconnectedError
import ru.obretec.mobile.ebs.extensions.nullToEmpty
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationResultView
import app.registration.model.RegistrationResult
import verification.flow.state.VerificationEsiaResult
import verification.flow.service.VerificationService

@InjectViewState
class EsiaAuthEbsPresenter(
    private val interactor: VerificationService,
    private val router: VerificationResultView,
    errorHandler: ErrorHandler
) : VerificationPresenter<EsiaAuthEbsView>() {

  /**
   * Cleared after a URL is opened, so repeated start taps do nothing.
   */
  private var isEnabled = true
  private var inProgress: Boolean = false

  private fun showError(error: Throwable) {
    router.showStepFailure(tertiaryRequest, error)
  }

  fun startEsiaAuth() {
    if (!isEnabled) {
      return
    }
    // Re-arms checkInternet for the URL about to be opened.
    inProgress = false
    clearSubscriptions()
    val disposable = interactor
        .fetchToken(input)
        .doOnSubscribe { viewState.showLoading() }
        .subscribe(Consumer<String> { url ->
          viewState.hideLoading()
          viewState.openUrl(url)
          setEnabled(false)
        }, Consumer<Throwable> { error ->
          viewState.hideLoading()
          showError(error)
        })
    addToComposite(disposable)
  }

  fun onCloseClicked() {
    viewState.showConnectionError()
    router.showEmptyStep()
  }

  /**
   * Returns true only for a disconnection, after showing the connection error and reporting
   * InternetConnectionException, while any other code just hides loading and returns false.
   */
  fun checkInternet(code: Int, message: String?): Boolean {
    if (inProgress) {
      return false
    }
    inProgress = true
    return if (isInternetDisconnectedError(code, message)) {
      viewState.showConnectionError()
      showError(InternetConnectionException())
      true
    } else {
      viewState.hideLoading()
      false
    }
  }

  fun checkInProgress() {
    if (inProgress) {

    }
  }

  fun checkAuthState(value: String?) {
    val disposable = interactor
        .verifyEsia(input, value.nullToEmpty())
        .doOnSubscribe { viewState.showLoading() }
        .subscribe(
            Consumer<VerificationEsiaResult> { result ->
              viewState.hideLoading()
              // Each listed registration result maps to one router step, and any other value does
              // nothing beyond the already hidden loader.
              when(result.registrationResult) {
                RegistrationResult.COMPLETE -> router.showSecondaryStep(result.verificationOutput)
                RegistrationResult.NOT_HAS_ESIA_AND_EBS -> router.showFinalStep(result.verificationOutput)
                RegistrationResult.NOT_HAS_ESIA -> router.showRetryStep(result.verificationOutput)
                RegistrationResult.NOT_HAS_EBS -> router.showCompletedStep(result.verificationOutput)
                RegistrationResult.NOT_HAS_COMPLETE -> router.showBlockedStep(result.verificationOutput)
                else -> {}
              }
            },
            Consumer<Throwable> {
              error ->
              viewState.hideLoading()
              showError(error)
            })
    addToComposite(disposable)
  }

  fun onEsiaAuthClicked(value: String?) {
    router.showPrimaryStep(secondaryRequest)
  }

  /**
   * Both checks turn a null value into an empty string via nullToEmpty before asking the service
   * about it.
   */
  fun isEsiaRegistered(value: String?) = interactor.isUriTrusted(input, value.nullToEmpty())

  fun isEbsRegistered(value: String?) = interactor.isUriAllowed(input, value.nullToEmpty())

  fun setEnabled(enabled: Boolean) {
    isEnabled = enabled
  }
}
