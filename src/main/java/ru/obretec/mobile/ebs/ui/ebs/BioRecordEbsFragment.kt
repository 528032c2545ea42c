/*
 * Drives the biometric recording screen as the Moxy view of BioRecordEbsPresenter. The presenter
 * calls the show methods, which swap the instruction image, text, digits and record button, and
 * restart a circular countdown whose ticks go back through setTimerValue. Clicks, lifecycle
 * callbacks and permission results are forwarded to the presenter. A LivenessController created in
 * onContentReady is paused, resumed, activated or given a file to play. The live_hasRecording flag
 * is set by showMessage and cleared by the reset-style show methods, and it decides whether the
 * record button opens a preview or finishes the instruction.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import kotlinx.android.synthetic.main.fragment_bio_record_ebs.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import verification.model.RecordStep
import permission.manager.Permission
import permission.manager.cameraMicPermissions
import permission.manager.deniedAny
import permission.manager.isRequested
import permission.manager.deniedAnyRequired
import permission.manager.grantedAllRequired
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.common.liveness.CameraPreview
import ru.obretec.mobile.ebs.common.liveness.LivenessCallbacks
import ru.obretec.mobile.ebs.common.liveness.LivenessController
import ru.obretec.mobile.ebs.common.liveness.LivenessControllerFactory
import ru.obretec.mobile.ebs.common.liveness.LivenessView
import ru.obretec.mobile.ebs.extensions.convertTextDigitsToNumberDigits
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.setLightStatusBar
import ru.obretec.mobile.ebs.extensions.showLongSnackBar
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toImageResId
import ru.obretec.mobile.ebs.extensions.toInvisible
import ru.obretec.mobile.ebs.extensions.toVisible
import ru.obretec.mobile.ebs.presentation.ebs.BioRecordEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.EbsVerificationView
import ru.obretec.mobile.ebs.ui.verification.BaseVerificationFragment
import ru.obretec.mobile.ebs.ui.widget.CircleProgressBar

class BioRecordEbsFragment : BaseVerificationFragment(), EbsVerificationView, LivenessView, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Stays null until onContentReady finds a host activity; every use goes through ?. so calls
     * before that are skipped.
     */
    private var live_livenessController: LivenessController? = null
    /**
     * Filled from the vTextureView view in onContentReady; the as cast there throws if that view
     * is missing or is not a CameraPreview.
     */
    private var live_cameraPreview: CameraPreview? = null

    @InjectPresenter lateinit var presenter: BioRecordEbsPresenter

    override val layoutId: Int
        get() = R.layout.fragment_bio_record_ebs

    override val screenName: String
        get() = "recordBio"

    override val trackingEnabled = true

    // Set once a recording has been delivered; the next button press finishes the instruction
    private var live_hasRecording = false

    /**
     * Returns the screen to its starting hint: clears the recording flag, stops the countdown and
     * hides digits, image and button; showCancel does the same steps.
     */
    override fun showRetry() {
        if (isViewAvailable) {
            live_hasRecording = false
            stopProgress()
            vDigitsToCall.toInvisible()
            vInstructionsImage.toInvisible()
            vInstructionsText.setText(R.string.bio_record_ebs__keep_camera_on_your_face)
            vRecordButton.toInvisible()
        }
    }

    /**
     * Shows the microphone step with the digits to read, converted by
     * convertTextDigitsToNumberDigits, restarts the countdown with time as its maximum and reveals
     * the hidden Done button after SHOW_HINT_DELAY.
     */
    override fun showCodeInput(message: String, text: String, time: Int) {
        if (isViewAvailable) {
            stopProgress()
            vRecordButton.setText(R.string.bio_record_ebs_done)
            vRecordButton.toInvisible()
            vInstructionsImage.setImageResource(R.drawable.v2_vd_record_step_microphone)
            vInstructionsImage.toVisible()
            vInstructionsText.text = message
            vDigitsToCall.toVisible()
            vDigitsToCall.text = text.convertTextDigitsToNumberDigits()
            startProgress(time.toLong())
            scheduleButtonShow()
        }
    }

    override fun showSkip() {
        if (isViewAvailable) {
            vRecordButton.setText(R.string.bio_record_ebs__start_btn_text)
            vRecordButton.toVisible()
        }
    }

    override fun showCancel() {
        if (isViewAvailable) {
            live_hasRecording = false
            stopProgress()
            vDigitsToCall.toInvisible()
            vInstructionsImage.toInvisible()
            vInstructionsText.setText(R.string.bio_record_ebs__keep_camera_on_your_face)
            vRecordButton.toInvisible()
        }
    }

    /**
     * Clears the whole instruction area; deactivating the liveness controller sits outside the
     * view check, so it happens even when no view is available.
     */
    override fun showContinueButton() {
        if (isViewAvailable) {
            live_hasRecording = false
            stopProgress()
            vRecordButton.toInvisible()
            vDigitsToCall.toInvisible()
            vInstructionsText.toInvisible()
            vInstructionsImage.toInvisible()
        }
        live_livenessController?.setActive(false)
    }

    /**
     * Works like showCodeInput, but the image comes from the step type through toImageResId and
     * the digits stay hidden.
     */
    override fun showRecordStep(livenessStepType: RecordStep, message: String, time: Int) {
        if (isViewAvailable) {
            stopProgress()
            vRecordButton.setText(R.string.bio_record_ebs_done)
            vRecordButton.toInvisible()
            vInstructionsImage.toVisible()
            vInstructionsImage.setImageResource(livenessStepType.toImageResId())
            vDigitsToCall.toInvisible()
            vInstructionsText.text = message
            startProgress(time.toLong())
            scheduleButtonShow()
        }
    }

    override fun reload() {
        requestPermissions()
    }

    /**
     * Clears the flag and relabels the button for a fresh start without changing its visibility.
     */
    override fun showProgress() {
        if (isViewAvailable) {
            live_hasRecording = false
            stopProgress()
            vRecordButton.setText(R.string.bio_record_ebs__start_btn_text)
        }
    }

    override fun showSuccess() {
        vProgress.finish()
    }

    override fun showLoadingScreen() {
        vProgress.start()
    }

    /**
     * Wires the camera preview, liveness controller and buttons, then asks the presenter for the
     * first step with onNext; the dark status bar set here is switched back in onDestroy.
     */
    override fun onContentReady(bundle: Bundle?) {
        super.onContentReady(bundle)

        live_cameraPreview = view?.findViewById<View>(R.id.vTextureView) as CameraPreview

        requireActivity().setLightStatusBar(false)

        activity?.let {
            live_livenessController = LivenessControllerFactory().create(it, this, LivenessCallbacks())
        }

        vRecordButton.toInvisible()
        // The button hides itself on every tap and reappears only through showSkip or a scheduled
        // show, so one tap yields one presenter call.
        vRecordButton.setOnClickListener {
            vRecordButton.toInvisible()

            if (!live_hasRecording) {
                presenter.openPreview()
            } else presenter.finishInstruction()
        }

        vCancelButton.setOnClickListener {
            presenter.cancelPreview()
        }

        presenter.onNext()
    }

    /**
     * Only tells the presenter to close the record, and only while the view exists.
     */
    private fun startRecording() {
        if (isViewAvailable) {
            presenter.closeRecord()
        }
    }

    override val cameraPreview: CameraPreview?
        get() = live_cameraPreview

    override fun onPreviewReady() {
        presenter.onBack()
    }

    override fun onUserCancelled() {
        presenter.finishRecording()
    }

    /**
     * Does nothing while permissionManager reports isRequested; otherwise asks the system only if
     * any permission from cameraMicPermissions is denied.
     */
    private fun requestPermissions() {
        if (!permissionManager.isRequested) {
            val permissions = permissionManager.withGrantState(cameraMicPermissions())
            val isAnyDenied = permissionManager.requestIfDenied(permissions, List<Permission>::deniedAny)
            if (isAnyDenied) permissionManager.requestPermissions(this, permissions)
        }
    }

    /**
     * Acts only when permissionManager recognises the result: if any required permission is still
     * denied it calls startRecording, otherwise it resets the manager.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            if (permissionManager.withGrantState(cameraMicPermissions()).deniedAnyRequired()) {
                startRecording()
            } else {
                permissionManager.reset()
            }
        }
    }

    override fun onPreviewStarted() {

    }

    /**
     * Posts to the calling thread's looper; the view check sits inside the callback because the
     * view may be gone 2000 ms later.
     */
    private fun scheduleButtonShow() {
        Handler().postDelayed({
            if (isViewAvailable) {
                vRecordButton.toVisible()
            }
        }, SHOW_HINT_DELAY)
    }

    /**
     * Uses duration as the bar's maximum and STEP_TIME as its animation period; every time
     * callback from the bar is forwarded to presenter.setTimerValue.
     */
    private fun startProgress(duration: Long) {
        if (isViewAvailable) {
            vProgress.setMaxProgress(duration)
            vProgress.setPeriodAnimation(STEP_TIME)
            vProgress.toVisible()
            vProgress.setOnTimeListener {
                presenter.setTimerValue(it)
            }
        }
    }

    private fun stopProgress() {
        if (isViewAvailable) {
            vProgress.stop()
            vProgress.toInvisible()
        }
    }

    override fun showCameraError() {
        if (isViewAvailable) {
            showLongSnackBar(view, getString(R.string.msg_err_open_camera))
        }
    }

    override fun retryRecording() {
        presenter.startRecording()
    }

    /**
     * onInstructionsRestart runs on every resume, while recording and the liveness controller
     * restart only when isRequested is false and all required permissions are granted.
     */
    override fun onResume() {
        super.onResume()

        presenter.onInstructionsRestart()

        if (!permissionManager.isRequested && permissionManager.withGrantState(cameraMicPermissions()).grantedAllRequired) {
            presenter.restartRecord()

            live_livenessController?.onResume()
        }
    }

    /**
     * Notifies the presenter through retryPreview and pauses the controller before super.onPause.
     */
    override fun onPause() {
        presenter.retryPreview()
        live_livenessController?.onPause()

        super.onPause()
    }

    /**
     * The layout listener is added only in demo mode and removed under the same check in onStop,
     * so isDemo must not change between the two calls.
     */
    override fun onStart() {
        super.onStart()
        showMainMenu()

        setStatusBarAppearance(R.color.black, isLight = false, hideToolbar = false)

        if (presenter.isDemo) {
            vSubContentLayout.viewTreeObserver.addOnGlobalLayoutListener(this)
        }

        requestPermissions()
    }

    override fun onStop() {
        if (presenter.isDemo) {
            vSubContentLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().setLightStatusBar(true)
    }

    /**
     * The icon click confirms the subscription, tracks the info view and shows DemoModeInfoDialog
     * through showDialogOnce; closing the dialog calls onRestartRecord.
     */
    override fun showNotConfigured() {
        vDemoModeIcon.toVisible()
        vDemoModeIcon.setOnClickListener {
            presenter.onSubscriptionConfirmed()
            presenter.trackInfoPreview()
            val dialog = DemoModeInfoDialog()
            dialog.setOnDismissListener {
                presenter.onRestartRecord()
            }
            showDialogOnce(dialog)
        }
    }

    override fun showLeaveDialog() {
        vDemoModeIcon.toGone()
    }

    /**
     * Marks that a recording exists, so the next button tap finishes the instruction. A non-empty
     * path either reactivates a ready controller and restarts recording, or plays the file back;
     * an empty path starts recording again through retryRecording.
     */
    override fun showMessage(filePath: String) {
        live_hasRecording = true

        if (filePath.isNotEmpty()) {
            if (live_livenessController?.isReady == true) {
                live_livenessController?.setActive(true)
                presenter.restartRecord()
            } else {
                live_livenessController?.startPlayback(filePath)
            }
        } else {
            retryRecording()
        }
    }

    override fun showAlertDialog() {}

    override fun onGlobalLayout() {}

    override fun onHintHidden() {}
    override fun onFaceLost() {}
    override fun onFrameAnalyzed() {}
    override fun getHostActivity(): Activity? = activity

    /**
     * SHOW_HINT_DELAY is the postDelayed delay in milliseconds; STEP_TIME is passed to
     * setPeriodAnimation of the progress bar.
     */
    companion object Factory {
        private const val SHOW_HINT_DELAY = 2000L
        private const val STEP_TIME = 75L

        fun newInstance(): BioRecordEbsFragment = BioRecordEbsFragment()
    }

    /**
     * Moxy calls this to obtain the presenter; it returns the presenter field after setting its
     * input from verificationInput.
     */
    @ProvidePresenter
    fun providePresenter(): BioRecordEbsPresenter {
        presenter.input = verificationInput
        return presenter
    }

    /**
     * Injection runs before super.onCreate; providePresenter reads the lateinit presenter field,
     * which throws if it is still unset when read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentToBaseApp().verificationComponent().withInput(verificationInput).inject(this)

        super.onCreate(savedInstanceState)
    }
}
