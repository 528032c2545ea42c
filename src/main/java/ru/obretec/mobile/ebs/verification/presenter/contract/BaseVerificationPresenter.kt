/*
 * Reports verification failures through the injected ErrorHandler and Router, so subclasses only
 * choose which path each callback takes. notifyError and showFailure pass the throwable and the
 * critical flag to the error handler. handleVerificationFailure first compares an EbsException's
 * code with a fixed list and then either navigates directly or falls back to showFailure.
 */
package ru.obretec.mobile.ebs.verification.presenter.contract

import verification.base.model.VerificationOutput
import ru.obretec.ebs.core.exception.EbsException
import ru.obretec.mobile.ebs.ErrorScreen
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.error.ErrorInfo

abstract class BaseVerificationPresenter(
    val router: Router,
    val errorHandler: ErrorHandler
) : VerificationPresenterContract {

    open fun notifyError(outputData: VerificationOutput?, throwable: Throwable?, isCritical: Boolean) {
        errorHandler.handleError(router, throwable, isCritical)
    }

    /**
     * Example: an EbsException with code EBS-010105 opens the ErrorScreen. Any other code, any
     * other exception type or a null throwable reaches showFailure with the critical flag set to
     * true, whatever was passed in.
     */
    open fun handleVerificationFailure(verificationOutput: VerificationOutput, throwable: Throwable?, isCritical: Boolean) {
        // These error codes open the default error screen instead of the regular failure handling
        if (throwable is EbsException && listOf(
                "EBS-010001",
                "EBS-010105",
                "EBS-010107",
                "EBS-010108",
                "EBS-010110",
                "EBS-010111"
            ).contains(throwable.code)
        ) {
            router.navigateTo(ErrorScreen(ErrorInfo.ScreenFactory.createDefaultErrorInfo()))
        } else {
            showFailure(verificationOutput, throwable, true)
        }
    }

    /**
     * The output data is accepted but not passed on, so only the router, the throwable and the
     * flag reach the error handler.
     */
    open fun showFailure(outputData: VerificationOutput?, throwable: Throwable?, isCritical: Boolean) {
        errorHandler.openBaseErrorScreen(router, throwable, isCritical)

    }

}
