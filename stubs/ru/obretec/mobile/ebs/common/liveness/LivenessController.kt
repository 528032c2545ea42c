// Stand-in for the liveness/video-record SDK (not served by any registry), written from the
// app's calls. It does not drive the camera: the recording it delivers is a prepared video, the
// app asset STANDIN_SAMPLE_ASSET, copied to the path the app gives. Without that asset it reports
// a camera error, as the SDK does when no recording can be made. The server judges liveness; this
// only runs the client path.
package ru.obretec.mobile.ebs.common.liveness

import android.app.Activity
import java.io.File

class LivenessController(
    private val activity: Activity,
    private val view: LivenessView,
    @Suppress("unused") private val callbacks: LivenessCallbacks
) {

    private var outputPath: String? = null
    private var recording = false

    /**
     * True once a recording target is set and the preview is up, so a recording can start at once.
     */
    var isReady: Boolean = false
        private set

    /**
     * The screen is back: as the SDK does once its camera preview is up, the view hears that the
     * preview started and is ready (this stand-in holds no camera, so it is at once).
     */
    fun onResume() {
        view.onPreviewStarted()
        view.onPreviewReady()
    }

    fun onPause() {
        // A recording cut by leaving the screen is dropped, as nothing valid was written.
        recording = false
    }

    /**
     * Prepares a recording into [path]: the preview comes up, then the recording starts.
     */
    fun startPlayback(path: String) {
        outputPath = path
        isReady = true
        view.onPreviewStarted()
        view.onPreviewReady()
        setActive(true)
    }

    /**
     * true starts the recording, false ends it and writes the file.
     */
    fun setActive(active: Boolean) {
        if (active) {
            if (!isReady || recording) return
            recording = true
            view.retryRecording()
        } else {
            if (!recording) return
            recording = false
            if (writeRecording()) {
                view.onUserCancelled()
            } else {
                view.showCameraError()
            }
        }
    }

    private fun writeRecording(): Boolean {
        val path = outputPath ?: return false
        return try {
            val target = File(path)
            target.parentFile?.mkdirs()
            activity.assets.open(STANDIN_SAMPLE_ASSET).use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            }
            true
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            false
        }
    }

    companion object {
        /**
         * Asset holding the video this stand-in delivers as the recording.
         */
        const val STANDIN_SAMPLE_ASSET = "liveness/bio_sample.mp4"
    }
}
