// Stand-in for the liveness/video-record SDK (not served by any registry): the screen side of a
// recording, written from the calls the app makes.
package ru.obretec.mobile.ebs.common.liveness

import android.app.Activity

/**
 * What a liveness controller reports to the recording screen.
 */
interface LivenessView {

    /**
     * Surface the camera picture goes to; null while the screen has no view.
     */
    val cameraPreview: CameraPreview?

    fun getHostActivity(): Activity?

    fun onPreviewStarted()

    fun onPreviewReady()

    /**
     * The recording has ended and its file is written.
     */
    fun onUserCancelled()

    fun showCameraError()

    /**
     * The recording has started: the screen asks for the first instruction.
     */
    fun retryRecording()

    fun showAlertDialog()

    fun onHintHidden()

    fun onFaceLost()

    fun onFrameAnalyzed()

    fun reload()
}
