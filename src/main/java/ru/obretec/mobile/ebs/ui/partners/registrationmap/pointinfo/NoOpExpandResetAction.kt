/*
 * Expand/collapse callback that ignores the state flag; the fragment installs it in onDestroy.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

object NoOpExpandResetAction : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
    }
}
