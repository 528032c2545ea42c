/*
 * Singleton screen tagged with ScreenMarker that calls StartEbsFragment.create() for its fragment.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.ebs.StartEbsFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object StartEbsScreen : SupportAppScreen(), ScreenMarker {

    override fun getFragment(): StartEbsFragment {
        return StartEbsFragment.create()
    }
}
