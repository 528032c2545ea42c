/*
 * Singleton Cicerone screen that calls StartRngBioRegistrationFragment.create() whenever the
 * router asks for its fragment.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.registration.StartRngBioRegistrationFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object StartRngBioRegistrationScreen : SupportAppScreen() {

    override fun getFragment(): StartRngBioRegistrationFragment {
        return StartRngBioRegistrationFragment.create()
    }
}
