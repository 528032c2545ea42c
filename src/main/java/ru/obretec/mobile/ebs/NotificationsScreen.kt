/*
 * Singleton Cicerone screen whose getFragment constructs a new NotificationsFragment directly,
 * with no arguments, on each call.
 */
package ru.obretec.mobile.ebs

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.obretec.mobile.ebs.ui.notifications.NotificationsFragment

object NotificationsScreen : SupportAppScreen() {
    override fun getFragment(): Fragment {
        return NotificationsFragment()
    }
}
