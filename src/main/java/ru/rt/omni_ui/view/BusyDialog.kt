/*
 * Shows the busy_dialog layout inside an AlertDialog whose OK button only logs the press. isOpened
 * backs isShown(). Both show overloads and onStart set it to true, and onStop sets it to false.
 */
package ru.rt.omni_ui.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import ru.rt.omni_ui.R

class BusyDialog: DialogFragment() {

    private val TAG = "BusyDialog"
    private var isOpened = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity?.let { it.layoutInflater }
        // Throws NullPointerException if the fragment has no context. Without an activity the
        // inflater is null, so no custom view is set.
        val builder = AlertDialog.Builder(context ?: throw NullPointerException())

        builder.setView(inflater?.inflate(R.layout.busy_dialog, null))

        builder.setPositiveButton(getString(R.string.Ok),
            object: DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    Log.d(TAG, "pressed PositiveButton of BusyDialog " + which)

                }
            })
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        isOpened = true
    }

    override fun onStop() {
        super.onStop()
        isOpened = false
    }

    fun isShown() = isOpened

    override fun show(fm: FragmentManager, tag: String?) {
        super.show(fm, tag)
        isOpened = true
    }
    /**
     * Here the flag is set before super.show, not after.
     */
    override fun show(tran: FragmentTransaction, tag: String?): Int {
        isOpened = true
        return super.show(tran, tag)
    }
}
