/*
 * Report callback that does nothing; the fragment's default until the host sets one.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

object NoOpReportAction : () -> Unit {

    override fun invoke() {
    }
}
