/*
 * Singleton Cicerone screen giving BioSendEbsFragment.newInstance(). Unlike BioStartEbsScreen, it
 * does not implement ScreenMarker.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.ebs.BioSendEbsFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object BioSendEbsScreen : SupportAppScreen() {

    override fun getFragment(): BioSendEbsFragment {
        return BioSendEbsFragment.newInstance()
    }
}
