/*
 * Singleton Cicerone screen that returns HelpBaseFragment.newInstance() as its fragment.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.help.HelpBaseFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

object HelpScreen : SupportAppScreen() {

    override fun getFragment(): HelpBaseFragment {
        return HelpBaseFragment.newInstance()
    }
}
