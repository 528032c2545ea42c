/*
 * Runs a full-screen dialog where the user drags over a view and each touch point is turned into a
 * sector number by the RngBioListener. The listener maps coordinates to sectors and, through
 * isCaptureAllowed, decides when capture is done; input then locks, progress jumps to 100 and a
 * success animation plays 500 ms later before the dialog closes. The finished flag, shared by the
 * lifecycle callbacks, picks releaseResources or stopCapture on pause and dismiss, and
 * startCapture or resumeCapture on resume. The listener comes from create and is cleared on
 * dismiss and destroy.
 */
package ru.obretec.mobile.ebs.ui.registration

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.dialog_registration_rng_bio.*
import kotlinx.android.synthetic.main.dialog_registration_rng_bio.view.*
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.extensions.makeFullscreen
import ru.obretec.mobile.ebs.extensions.setLightStatusBar
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible

class RngBioDialogFragment : DialogFragment() {

  private var listener: RngBioListener? = null
  /**
   * Set once isCaptureAllowed returns true; switches pause, resume and dismiss to the post-capture
   * path.
   */
  private var finished = false
  /**
   * Makes the layout listener report the surface size only on the first layout pass.
   */
  private var sizeReported = false
  private var handler: Handler? = null
  /**
   * Set on completion so later drag events are ignored while the success sequence runs.
   */
  private var inputLocked = false

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.dialog_registration_rng_bio, container, false)
    isCancelable = true

    view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
      if (!sizeReported) {
        listener?.setSurfaceSize(v.width, v.height)
        sizeReported = true
      }
    }

    view.vRngView.setDraggingStateChangeListener { isDragging ->
      if (isDragging) hideBioHint()
    }

    view.vRngView.setDraggingEventListener { event ->
      if (inputLocked) return@setDraggingEventListener

      // Batched historical points are passed to the listener before the current one
      for (i in 0 until event.historySize) {
        val histX = event.getHistoricalX(i).toInt()
        val histY = event.getHistoricalY(i).toInt()
        // The return value is ignored; the call still hands each historical point to the
        // listener's getSector.
        findSector(histX, histY)
      }

      val x = event.x.toInt()
      val y = event.y.toInt()
      val sector = findSector(x, y)

      // The sector number doubles as the progress value.
      updateProgressBar(sector)

      val listener = this@RngBioDialogFragment.listener
      if (listener?.isCaptureAllowed(sector) == true) {
        inputLocked = true
        vRngView.complete()
        updateProgressBar(100)
        finished = true
        // Capture is stopped and started again right away on completion.
        listener.stopCapture()
        listener.startCapture()
        // Kept in a field so onDestroy can remove the pending 500 ms callback.
        handler = Handler().apply {
          postDelayed({
            showSuccessAnimation { finishRegistration() }
          }, 500)
        }
      }
    }

    return view
  }

  private fun finishRegistration() {
    // onCancel is reported even after a successful capture, before dismiss leads to onDismiss.
    listener?.onCancel()
    dismiss()
  }

  private fun hideBioHint() {
    vRngBioHintLine.toGone()
    vRngBioHintText.toGone()
  }

  private fun updateProgressBar(progress: Int) {
    val bar = vRngBioRegistrationProgress

    // Progress only moves forward: with the bar at 40, a later value of 25 leaves bar and text
    // unchanged.
    if (bar.progress > progress) return

    bar.progress = progress
    vRngBioProgressText.text = getString(R.string.rng_progress_text).format(progress)
  }

  private fun showSuccessAnimation(action: () -> Unit) {
    vRngBioSuccessAnimationView.toVisible()
    vRngBioSuccessText.toVisible()

    vRngBioRegistrationProgress.toGone()
    vRngBioProgressText.toGone()
    vRngView.toGone()

    val animation = ObjectAnimator.ofFloat(vRngBioSuccessText, "alpha", 0f, 1f).apply {
      duration = 1_000
      startDelay = 100
    }

    // Completion follows the success view's own animation, not the 1 s alpha fade; its end posts
    // the action 1.5 s later.
    vRngBioSuccessAnimationView.addAnimatorListener(AnimationEndListener(action))
    animation.start()

    vRngBioSuccessAnimationView.playAnimation()
  }

  private class AnimationEndListener(private val action: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
      Handler().apply { postDelayed(DelayedAction(action), 1500) }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
  }

  private fun findSector(x: Int, y: Int): Int {
    // Without a listener every point maps to sector 0.
    return listener?.getSector(x, y) ?: 0
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NO_TITLE, R.style.RngDialogTheme)
  }

  override fun onStart() {
    super.onStart()
    val dialog = dialog

    dialog?.apply {
      // Outside taps can't close the dialog; the back key is handled below instead.
      setCanceledOnTouchOutside(false)

      window?.decorView?.let {
        it.makeFullscreen()
        it.setLightStatusBar(true)
      }

      // Back reports onBackPressed, dismisses and consumes the event; other keys pass through.
      setOnKeyListener { _, keyCode, _ ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          listener?.onBackPressed()
          this@RngBioDialogFragment.dismiss()
          true
        } else false
      }
    }

    // Since progress never moves down, this only writes the text when the bar is still at 0.
    updateProgressBar(0)
    vRngView.reset()
  }

  override fun onDestroy() {
    listener = null

    // Removes the pending success callback posted at completion.
    handler?.removeCallbacksAndMessages(null)

    super.onDestroy()
  }

  override fun onDismiss(dialog: DialogInterface) {
    // After completion resources are released; otherwise capture is only stopped.
    if (finished) {
      listener?.releaseResources()
    } else {
      listener?.stopCapture()
    }

    listener?.onDismissed()
    // Cleared so later lifecycle callbacks make no listener calls.
    listener = null

    super.onDismiss(dialog)
  }

  override fun onPause() {
    if (finished) {
      listener?.releaseResources()
    } else {
      listener?.stopCapture()
    }
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    // A finished session starts capture afresh; an unfinished one resumes it.
    if (finished) {
      listener?.startCapture()
    } else {
      listener?.resumeCapture()
    }
  }

  override fun onStop() {
    super.onStop()
    // Undoes the light status bar applied in onStart.
    dialog?.window?.decorView?.setLightStatusBar(false)
  }

  /**
   * Callbacks the dialog uses both to map points and check capture state and to drive capture
   * through its lifecycle.
   */
  interface RngBioListener {
    fun onDismissed()
    fun setSurfaceSize(width: Int, height: Int)
    fun getSector(x: Int, y: Int): Int
    fun isCaptureAllowed(value: Int): Boolean
    fun stopCapture()
    fun releaseResources()
    fun startCapture()
    fun onCancel()
    fun onBackPressed()
    fun resumeCapture()
  }

  companion object {
    /**
     * Sets the listener as a plain field, not through fragment arguments.
     */
    fun create(rngBioListener: RngBioListener): RngBioDialogFragment {
      return RngBioDialogFragment().apply {
        listener = rngBioListener
      }
    }
  }
}
