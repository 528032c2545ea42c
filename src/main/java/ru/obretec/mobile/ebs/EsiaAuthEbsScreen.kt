/*
 * Singleton screen tagged with ScreenMarker that gives the Cicerone router
 * EsiaAuthEbsFragment.newInstance() whenever it is requested.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.ebs.EsiaAuthEbsFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран EsiaAuth
 */
object EsiaAuthEbsScreen : SupportAppScreen(), ScreenMarker {

    override fun getFragment(): EsiaAuthEbsFragment {
        return EsiaAuthEbsFragment.newInstance()
    }
}
