/*
 * Internal singleton screen tagged with ScreenMarker that gives the Cicerone router
 * BioRecordEbsFragment.newInstance().
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.ebs.BioRecordEbsFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

internal object BioRecordEbsScreen : SupportAppScreen(), ScreenMarker {
    override fun getFragment(): BioRecordEbsFragment {
        return BioRecordEbsFragment.newInstance()
    }
}
