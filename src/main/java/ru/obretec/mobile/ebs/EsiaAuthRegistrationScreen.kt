/*
 * Singleton screen tagged with ScreenMarker for the registration flow. It gives the Cicerone
 * router EsiaAuthRegistrationFragment.newInstance() when it is requested.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.registration.EsiaAuthRegistrationFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран EsiaAuth
 */
object EsiaAuthRegistrationScreen : SupportAppScreen(), ScreenMarker {

    override fun getFragment(): EsiaAuthRegistrationFragment {
        return EsiaAuthRegistrationFragment.newInstance()
    }
}
