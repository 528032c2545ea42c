/*
 * Singleton screen tagged with ScreenMarker that gives the Cicerone router
 * BioStartEbsFragment.newInstance().
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.ebs.BioStartEbsFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object BioStartEbsScreen : SupportAppScreen(), ScreenMarker {

    override fun getFragment(): BioStartEbsFragment {
        return BioStartEbsFragment.newInstance()
    }
}
