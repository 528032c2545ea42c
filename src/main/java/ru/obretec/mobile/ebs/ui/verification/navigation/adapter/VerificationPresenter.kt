package ru.obretec.mobile.ebs.ui.verification.navigation.adapter

import ru.obretec.mobile.ebs.BioStartEbsScreen
import ru.obretec.mobile.ebs.EsiaAuthEbsScreen
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.ui.verification.navigation.process.ProcessVerificationPresenter
import verification.base.model.VerificationAction
import verification.base.model.VerificationInput
import verification.base.model.VerificationOutput

/**
 * Routing of a verification through the bank adapter: the ESIA sign-in the adapter opens comes
 * first, then (step SUB_VER_ADAPTER_VERIFY_V1) the biometric recording; the adapter's result
 * (SUB_VER_ADAPTER_RESULT_V1) goes back to the caller.
 */
class VerificationPresenter(
    router: Router,
    errorHandler: ErrorHandler
) : ProcessVerificationPresenter(router, errorHandler) {

    override fun startVerification(verificationInput: VerificationInput) {
        router.navigateTo(EsiaAuthEbsScreen)
    }

    /** The adapter redirected after the sign-in: on to the recording. */
    override fun showPrimaryStep(verificationOutput: VerificationOutput) {
        router.navigateTo(BioStartEbsScreen)
    }

    /** The recording gave the EBS token: the adapter takes it (public/result) on the second sign-in. */
    override fun forwardSuccess(verificationOutput: VerificationOutput) {
        if (verificationOutput.accessToken.isNullOrEmpty()) {
            router.sendOutput(verificationOutput)
        } else {
            router.navigateTo(EsiaAuthEbsScreen)
        }
    }

    override fun showSecondaryStep(verificationOutput: VerificationOutput) {
        if (verificationOutput.action == VerificationAction.SUB_VER_ADAPTER_VERIFY_V1) {
            router.navigateTo(BioStartEbsScreen)
        } else {
            router.sendOutput(verificationOutput)
        }
    }
}
