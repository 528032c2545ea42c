/*
 * Shows a dialog that asks the user to rate the chat with a RatingBar and reports the chosen
 * score. newInstance stores an OmnichatDesign in the arguments, and onStart reads it back. onStart
 * then tints the window background and calls applyDesign, which colours the title and stars and
 * wires the listeners. The send button appears only once a rating is chosen. A click passes the
 * whole-number rating to the parent fragment when that parent implements CsiRatingListener, then
 * closes the dialog.
 */
package ru.obretec.mobile.ebs.ui.omni_chat

import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsSeekBar
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import ru.rt.omni_ui.models.OmnichatDesign
import ru.obretec.mobile.ebs.android.R

class CsiDialogFragment : DialogFragment() {

    /**
     * The dialog looks this up as parentFragment, so it must be shown through the implementing
     * fragment's child fragment manager to reach it.
     */
    interface CsiRatingListener {
        fun onRatingSelected(rating: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CSIDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_csi_sdk, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Falls back to a default design built from the context when the arguments are missing or
        // the stored value is not an OmnichatDesign.
        val omnichatDesign = arguments
            ?.getSerializable("OMNICHAT_DESIGN_BUNDLE") as? OmnichatDesign
            ?: OmnichatDesign.builder(requireContext()).build()

        dialog?.window?.let {
            val background = it.decorView.background
            background.setColorFilter(
                omnichatDesign.csiDialogBackgorungColor,
                PorterDuff.Mode.SRC_ATOP
            )
            it.setBackgroundDrawable(background)
        }

        applyDesign(omnichatDesign)

    }

    private fun applyDesign(design: OmnichatDesign) {
        // Only on API 24, the rating bar's private AbsSeekBar field mTouchProgressOffset is set to
        // 0.6f by reflection. If the field is missing or inaccessible, the stack trace is printed
        // and the dialog carries on.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            try {
                val mTouchProgressOffsetField = AbsSeekBar::class.java.getDeclaredField("mTouchProgressOffset")
                mTouchProgressOffsetField.isAccessible = true
                mTouchProgressOffsetField.set(requireView().findViewById<RatingBar>(R.id.oc_csi_rating_bar)!!, 0.6f)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

        requireView().findViewById<TextView>(R.id.oc_csi_title)!!
            .setTextColor(design.csiDialogTitleColor)

        val ratingBar = requireView().findViewById<RatingBar>(R.id.oc_csi_rating_bar)!!
        // The cast throws ClassCastException unless the bar's progress drawable is layered. In the
        // stock RatingBar layers, index 2 holds the filled stars and index 0 the empty background.
        val stars = ratingBar.progressDrawable as LayerDrawable
        DrawableCompat.setTint(stars.getDrawable(2), design.csiDialogMarkedRatingColor)
        DrawableCompat.setTint(stars.getDrawable(0), design.csiDialogIdleRatingColor)


        requireView().findViewById<RatingBar>(R.id.oc_csi_rating_bar)!!
            .setOnRatingBarChangeListener { _, rating, _ ->
                requireView().findViewById<AppCompatButton>(R.id.oc_csi_send_button)!!.visibility = if (rating > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

        requireView().findViewById<AppCompatButton>(R.id.oc_csi_send_button)!!.setOnClickListener {
            (parentFragment as? CsiRatingListener)?.let { listener ->
                val rating = requireView().findViewById<RatingBar>(R.id.oc_csi_rating_bar)!!.rating.toInt()
                listener.onRatingSelected(rating)
            }

            // The dialog closes even when no listener is found, and in that case the rating is
            // dropped.
            dismiss()
        }
    }

    companion object {
        fun newInstance(
            omnichatDesign: OmnichatDesign
        ): CsiDialogFragment {
            return CsiDialogFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("OMNICHAT_DESIGN_BUNDLE", omnichatDesign)
                arguments = bundle
            }
        }
    }
}
