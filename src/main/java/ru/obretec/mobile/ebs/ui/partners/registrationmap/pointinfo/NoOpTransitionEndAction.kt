/*
 * Transition-end callback that does nothing; used as runTransition's default argument.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

object NoOpTransitionEndAction : () -> Unit {

    override fun invoke() {
    }
}
