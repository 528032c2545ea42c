/*
 * Close callback that does nothing; the fragment's default until the host sets one.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

object NoOpCloseAction : () -> Unit {

    override fun invoke() {
    }
}
