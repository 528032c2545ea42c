/*
 * Close callback that does nothing; the fragment swaps it in during onDestroy.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

object NoOpCloseResetAction : () -> Unit {

    override fun invoke() {
    }
}
