package ru.obretec.mobile.ebs.ui.verification

import androidx.fragment.app.DialogFragment
import ru.obretec.mobile.ebs.base.BaseFragment
import verification.base.model.VerificationInput

/**
 * Base of the screens of a verification (EBS/ESIA) and of the personal-data screens: the
 * verification input of the host activity and the toolbar/status-bar calls these screens use,
 * in the terms of [BaseFragment].
 */
abstract class BaseVerificationFragment : BaseFragment() {

    /** Key of the result this screen reports (analytics), empty when it reports none. */
    protected open val resultKey: String = ""

    /** Whether the screen shows the app toolbar. */
    protected open val isToolbarEnabled: Boolean = false

    override val showToolbar: Boolean
        get() = isToolbarEnabled

    /** Called when the user asks to request the permissions again; screens that need them override. */
    open fun onRetryPermissions() = Unit

    fun setStatusBarAppearance(color: Int, isLight: Boolean = true, hideToolbar: Boolean = false) {
        updateStatusBar(color, isLight, enabled = true)
        if (hideToolbar) hideMainToolbar()
    }

    /** Back, as the toolbar's back action does. */
    fun navigateBack() = retry()

    /**
     * Shows the dialog whose class name is [tag], once: the dialog class name is the tag, as in
     * [BaseFragment.showDialogOnce].
     */
    protected fun showDialogOnce(tag: String) {
        if (childFragmentManager.findFragmentByTag(tag) != null) return
        val dialog = childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, tag)
        (dialog as? DialogFragment)?.let { showDialogOnce(it) }
    }
}
