package ru.obretec.mobile.ebs.presentation.splash

import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import ru.obretec.mobile.ebs.SplashScreen
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.core.interactor.expanse.ExpanseInteractor
import ru.obretec.mobile.ebs.presentation.base.BasePresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler2

/**
 * The splash screen shown over the first screen: checks the app version, then plays the logo animation
 * and, once it has finished, uncovers the screen below. A failed check shows a retryable error.
 */
@InjectViewState
class SplashScreenPresenter(
    private val expanseInteractor: ExpanseInteractor,
    private val router: Router,
    private val errorHandler: ErrorHandler2
) : BasePresenter<SplashScreenView>() {

    private var forceCheck = true
    private var check: Disposable? = null

    /** Starts the version check (forced when [forceCheckAppVersion]); a check already running is kept. */
    fun start(forceCheckAppVersion: Boolean) {
        forceCheck = forceCheckAppVersion
        if (check == null) checkVersion()
    }

    fun onRetry() {
        viewState.hideErrorInfo()
        checkVersion()
    }

    /** The animation has ended: the splash leaves and the screen below shows. */
    fun onAnimationFinished() {
        router.closeSplash()
    }

    private fun checkVersion() {
        check?.dispose()
        check = expanseInteractor.checkAppVersion(forceCheck).subscribe({
            viewState.clearBackground()
            viewState.playAnimation()
        }) { error ->
            check = null
            errorHandler.showRetryableError(viewState, error) { onRetry() }
        }
        check?.let { addToComposite(it) }
    }
}
