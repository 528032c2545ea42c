/*
 * Shows a cancelable, title-less dialog placed near the top of the screen, which its OK button or
 * a cancel closes. A caller may register a callback through setOnDismissListener. onDismiss runs
 * it and then clears it, so it fires once per registration. The layout is inflated in
 * onCreateView, but the button handler and window placement are set in onStart, when the view and
 * the dialog window both exist.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.dialog_demo_mode_info.*
import ru.obretec.mobile.ebs.android.R

class DemoModeInfoDialog : DialogFragment() {

    /**
     * Null means dismissal runs nothing. It is set by setOnDismissListener and cleared after its
     * first run.
     */
    private var onDismissListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DemoDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isCancelable = true

        return inflater.inflate(R.layout.dialog_demo_mode_info, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
        // Cleared after invoking so that a later dismiss of this instance does not call the same
        // callback again.
        this.onDismissListener = null
    }

    override fun onStart() {
        super.onStart()

        vBioDemoModeDialogOkBtn.setOnClickListener {
            dismiss()
        }

        dialog?.window?.let { window ->
            window.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)

            val windowParams = window.attributes

            if (windowParams != null) {
                // Pushes the dialog down from the top edge by the dimension's pixel size. If there
                // is no context, the offset falls back to 0.
                windowParams.y = context?.resources?.getDimensionPixelSize(R.dimen.space_large_2) ?: 0

                // Assigning the attributes back is what applies the changed y offset to the
                // window.
                window.attributes = windowParams
            }
        }
    }

    fun setOnDismissListener(onDismissListener: () -> Unit) {
        this.onDismissListener = onDismissListener
    }

    companion object {

        fun create(): DemoModeInfoDialog {
            return DemoModeInfoDialog()
        }

        /** Tag of the dialog: its class name. */
        @JvmStatic
        fun tag(): String = DemoModeInfoDialog::class.java.name
    }
}

/** The demo-mode dialog under the name the record screens use. */
typealias DemoModeDialogFragment = DemoModeInfoDialog
