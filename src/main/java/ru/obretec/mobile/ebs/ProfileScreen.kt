/*
 * Singleton Cicerone screen that calls ProfileFragment.create() for its fragment.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.profile.ProfileFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object ProfileScreen : SupportAppScreen() {

    override fun getFragment(): ProfileFragment {
        return ProfileFragment.create()
    }
}
