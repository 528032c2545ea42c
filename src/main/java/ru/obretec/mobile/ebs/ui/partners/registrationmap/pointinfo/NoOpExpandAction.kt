/*
 * Expand/collapse callback that ignores the state flag; the default until the host sets one.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

object NoOpExpandAction : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
    }
}
