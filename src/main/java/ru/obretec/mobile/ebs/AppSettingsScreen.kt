/*
 * Singleton Cicerone screen that calls AppSettingsFragment.create() whenever the router asks it
 * for its fragment.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.app_settings.AppSettingsFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object AppSettingsScreen : SupportAppScreen() {

    override fun getFragment(): AppSettingsFragment {
        return AppSettingsFragment.create()
    }
}
