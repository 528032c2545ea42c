/*
 * Extension helpers that let activities and fragments show alert dialogs, snackbars and toasts.
 * Most fragment versions forward to hostActivity and do nothing when it is null, while the full
 * showDialog builds its own dialog from the fragment's context. The two shorter showDialog
 * overloads only map their parameter names onto the full one. showYesOrCancelAlertDialog first
 * closes the activity's current dialog, then keeps the new one in the activity's dialog field so
 * that dismissDialog can close it later.
 */
package ru.obretec.mobile.ebs.extensions

import android.content.DialogInterface
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseActivity
import ru.obretec.mobile.ebs.base.BaseFragment

fun BaseFragment.dismissCurrentDialog() {
    hostActivity?.dismissDialog()
}

fun BaseFragment.showDialog(
    @StringRes titleId: Int? = null,
    @StringRes messageId: Int? = null,
    @StringRes positiveButtonId: Int,
    posAction: () -> Unit = {},
    @StringRes negativeButtonId: Int? = null,
    negAction: () -> Unit = {},
    dismissAction: () -> Unit = {},
    cancelAction: () -> Unit = {},
    message: CharSequence? = null,
    @DrawableRes iconId: Int? = null
) {
    // requireContext throws if the fragment is not attached, so this must be called while the
    // fragment has a host.
    val builder = AlertDialog.Builder(requireContext(), R.style.PinAlertDialog).apply {
        iconId?.let { setIcon(it) }
        titleId?.let { setTitle(it) }
        // Text in message wins over messageId, and an empty string counts as absent. For example,
        // message = "" with messageId set shows the resource text.
        if (!message.isNullOrEmpty()) setMessage(message)
        else messageId?.let { setMessage(it) }
        setPositiveButton(positiveButtonId,
            { _, _ -> posAction() })
        // The dismiss action runs whenever the dialog closes, including after either button, while
        // the cancel action runs only on back press or an outside touch.
        setOnDismissListener { dismissAction() }
        negativeButtonId?.let { setNegativeButton(it, { _, _ -> negAction() }) }
        setOnCancelListener { cancelAction() }
    }
    val dialog = builder.create()
    // The buttons exist only once the dialog is shown, which is why they are changed in the show
    // listener. Clearing the transformation method shows the button text as written instead of
    // upper-cased, and getButton returns null for a button that was not set, such as the negative
    // one when negativeButtonId is null.
    dialog.setOnShowListener {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.transformationMethod = null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.transformationMethod = null
        }
    }
    // Unlike showYesOrCancelAlertDialog, this dialog is not assigned to the activity's dialog
    // field.
    dialog.show()
}

/** [showDialog] in the registration screens' form: an icon, both buttons and a cancel action. */
fun BaseFragment.showDialog(
    @DrawableRes iconRes: Int,
    @StringRes positiveButtonRes: Int,
    actionPositive: () -> Unit,
    @StringRes negativeButtonRes: Int,
    actionNegative: () -> Unit,
    actionCancel: () -> Unit,
    message: CharSequence
) = showDialog(positiveButtonId = positiveButtonRes, posAction = actionPositive, negativeButtonId = negativeButtonRes,
    negAction = actionNegative, cancelAction = actionCancel, message = message, iconId = iconRes)

/** [showDialog] in the verification screens' form; [title] is the dialog's whole text. */
fun BaseFragment.showDialog(
    @DrawableRes messageIcon: Int,
    @StringRes positiveButton: Int,
    positiveAction: () -> Unit,
    @StringRes negativeButton: Int,
    negativeAction: () -> Unit,
    dismissAction: () -> Unit,
    title: String
) = showDialog(positiveButtonId = positiveButton, posAction = positiveAction, negativeButtonId = negativeButton,
    negAction = negativeAction, dismissAction = dismissAction, message = title, iconId = messageIcon)

// region LongSnackBar
fun BaseActivity.showLongShackBar(rootView: View?, message: String) =
    showShackBar(rootView, message, Snackbar.LENGTH_LONG)

fun BaseFragment.showLongShackBar(rootView: View?, message: String) {
    hostActivity?.showLongShackBar(rootView, message)
}

/**
 * The same as showLongShackBar, under the name some callers use.
 */
fun BaseActivity.showLongSnackBar(rootView: View?, message: String) = showLongShackBar(rootView, message)

fun BaseFragment.showLongSnackBar(rootView: View?, message: String) = showLongShackBar(rootView, message)
// endregion

// region LongToast
fun BaseActivity.showLongToast(@StringRes messageId: Int) =
    Toast.makeText(
        this,
        messageId,
        Toast.LENGTH_LONG
    ).show()

fun BaseFragment.showLongToast(@StringRes messageId: Int) {
    hostActivity?.showLongToast(messageId)
}
// endregion

fun BaseActivity.showShackBar(
    rootView: View?,
    message: String,
    duration: Int
) {
    // A null root view shows nothing.
    rootView ?: return
	val snackBar = Snackbar.make(rootView, message, duration)
	val snackView = snackBar.view
	val textView = snackView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
	// Up to 7 lines are allowed so long messages are not cut short. If the text view id is not
	// found, the default limit stays.
	textView?.maxLines = 7
	snackBar.show()
}

fun BaseActivity.showYesOrCancelAlertDialog(@StringRes messageStringResId: Int, action: () -> Unit) =
	showYesOrCancelAlertDialog(this.getString(messageStringResId), action)

fun BaseActivity.showYesOrCancelAlertDialog(message: String, action: () -> Unit) {
	// Closes any earlier dialog so the activity holds only one at a time.
	dismissDialog()
	val builder = AlertDialog.Builder(this)
		.setTitle(R.string.app_name)
		.setMessage(message)
		.setPositiveButton(R.string.dlg_yes) { _, _ -> action() }
		.setNegativeButton(R.string.dlg_cancel) { _, _ -> dismissDialog() }
	// Stored in the activity's field so the Cancel button and later dismissDialog calls can reach
	// it.
	dialog = builder.create()
	dialog?.show()
}

fun BaseFragment.showYesOrCancelAlertDialog(@StringRes messageResId: Int, action: () -> Unit) {
	hostActivity?.showYesOrCancelAlertDialog(messageResId, action)
}
