/*
 * Steps the user through a biometric recording: startRecording() and finishInstruction() fetch an
 * instruction, and handleInstruction() shows it as a movement or text step and at once asks for
 * the next one through loadInstruction(), so the chain runs until a finish or none instruction
 * enables the continue button. Flags tie the public methods together: instructionsFinished gates
 * finishRecording(), previewShown lets openPreview() fire once and limits onBack,
 * onSubscriptionConfirmed and onRestartRecord, and timer plus currentInstruction feed the
 * analytics sent when an instruction is done. Each subscribed request is preceded by
 * clearSubscriptions() and sends errors to router.handleUnexpectedError.
 */
package ru.obretec.mobile.ebs.presentation.ebs

import androidx.core.os.bundleOf
import app.ui.events.EventTracker
import moxy.InjectViewState
import verification.model.EbsResult
import verification.model.InstructionType
import verification.model.InstructionUtils
import ru.obretec.mobile.ebs.presentation.verification.VerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationFlowView
import verification.flow.service.VerificationService

@InjectViewState
class BioRecordEbsPresenter(
        private val interactor: VerificationService,
        private val router: VerificationFlowView,
        private val analyticsManager: EventTracker
) : VerificationPresenter<EbsVerificationView>() {

    /**
     * Set only by a finish or none instruction and cleared by onInstructionsRestart();
     * finishRecording() does nothing while it is false.
     */
    private var instructionsFinished = false
    private var previewShown = false
    /**
     * Set by the view through setTimerValue() and reset to 0 whenever a new instruction arrives,
     * so a value is not carried into the next instruction; for example setTimerValue(4200) then
     * finishInstruction() logs a timer of 4200.
     */
    private var timer: Long = 0
    private var currentInstruction: EbsResult = EbsResult()

    private fun loadInstruction(force: Boolean = false) {
        clearSubscriptions()
        // Registered under a named key, unlike the other requests, so onSubscriptionConfirmed()
        // can cancel just this pending fetch.
        addSubscription(interactor.fetchResult(input, force)
                .subscribe(
                        { ebsResult -> handleInstruction(ebsResult) },
                        { throwable -> router.handleUnexpectedError(throwable) }
                ), "NEXT_ACTION_STEP_SUBSCRIPTION_KEY"
        )
    }

    private fun handleInstruction(ebsResult: EbsResult) {
        clearSubscriptions()
        currentInstruction = ebsResult
        timer = 0
        // The else branch leaves the screen unchanged and starts no further request, so the chain
        // stops there.
        when (ebsResult.instructionType) {
            InstructionType.MOVE_INSTRUCTIONS -> {
                viewState.showRecordStep(ebsResult.animation, ebsResult.title, ebsResult.duration)
                loadInstruction()
            }
            InstructionType.TEXT_INSTRUCTIONS -> {
                viewState.showCodeInput(ebsResult.title, ebsResult.description, ebsResult.duration)
                loadInstruction()
            }
            InstructionType.FINISH_INSTRUCTIONS, InstructionType.NONE_INSTRUCTIONS -> {
                instructionsFinished = true
                viewState.showContinueButton()
            }
            else -> {
            }
        }
    }

    fun restartRecord() {
        // Clearing the flag lets openPreview() run again and re-enables the skip prompt in
        // onBack().
        previewShown = false
        clearSubscriptions()
        interactor.resetVerification(input)
        viewState.showRetry()
    }

    fun onBack() {
        if (!previewShown) {
            viewState.showSkip()
        }
    }

    fun openPreview() {
        // Guarded so repeated taps send one analytics event and one redirect request until
        // restartRecord() clears the flag.
        if (!previewShown) {
            previewShown = true
            analyticsManager.click("recordBio", "goPreview",
                bundleOf("isItDemo" to isDemo)
            )
            clearSubscriptions()
            addToComposite(interactor.fetchRedirectUrl(input)
                    .subscribe(
                            { redirectUrl -> viewState.showMessage(redirectUrl) },
                            { throwable -> router.handleUnexpectedError(throwable) }
                    )
            )
        }
    }


    fun retryPreview() {
        clearSubscriptions()
        viewState.showProgress()
    }

    fun finishRecording() {
        if (instructionsFinished) {
            clearSubscriptions()
            addToComposite(interactor.startSession(input)
                    .subscribe(
                            { router.exitFlow() },
                            { throwable -> router.handleUnexpectedError(throwable) }
                    )
            )
        }
    }

    fun setTimerValue(timerValue: Long) {
        this.timer = timerValue
    }

    fun cancelPreview() {
        analyticsManager.click("recordBio", "cancelPreview",
            bundleOf("isItDemo" to isDemo)
        )

        interactor.release()
        router.forwardOutputToNext(primaryRequest)
    }

    fun startRecording() {
        clearSubscriptions()
        addToComposite(interactor.fetchVerificationResult(input)
                .subscribe(
                        { ebsResult -> handleInstruction(ebsResult) },
                        { throwable -> router.handleUnexpectedError(throwable) }
                )
        )
    }

    fun onNext() {
        when {
            // Order matters: when both isDemo and isNotAuthorized hold, the demo branch wins and
            // no leave dialog is shown.
            isDemo -> viewState.showNotConfigured()
            isNotAuthorized -> viewState.showLeaveDialog()
            else -> router.forwardOutputToParent(tertiaryRequest)
        }
    }

    fun finishInstruction() {
        // Only logs when InstructionUtils.isEmpty reports a real instruction; the next instruction
        // is fetched either way.
        if (!InstructionUtils.isEmpty(currentInstruction)) {
            analyticsManager.click(
                "recordBio", "doneInstruction",
                bundleOf(
                    "timer" to timer,
                    "instructionType" to InstructionUtils.typeOf(currentInstruction),
                    "isItDemo" to isDemo
                )
            )
        }

        clearSubscriptions()
        addToComposite(interactor.loadVerificationResult(input)
            .subscribe(
                { ebsResult -> handleInstruction(ebsResult) },
                { throwable -> router.handleUnexpectedError(throwable) }
            )
        )
    }

    fun closeRecord() {
        router.resetFlow()
    }

    fun onSubscriptionConfirmed() {
        // Acts only in demo mode after the preview was opened, cancelling the pending next-step
        // fetch by its key before showing the loading screen.
        if (isDemo) {
            if (previewShown) {
                cancelSubscription("NEXT_ACTION_STEP_SUBSCRIPTION_KEY")
                viewState.showLoadingScreen()
            }
        }
    }

    fun onInstructionsRestart() {
        instructionsFinished = false
        clearSubscriptions()
        viewState.showCancel()
    }

    fun onRestartRecord() {
        if (isDemo) {
            if (previewShown) {
                // force=true is passed on to fetchResult, and the success view is shown right
                // after the request is subscribed, not when it returns.
                loadInstruction(true)
                viewState.showSuccess()
            }
        }
    }

    fun trackInfoPreview() {
        analyticsManager.click("recordBio", "infoPreview",
            bundleOf("isItDemo" to isDemo)
        )
    }
}
