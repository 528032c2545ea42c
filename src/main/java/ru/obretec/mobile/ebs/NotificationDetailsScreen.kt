/*
 * Cicerone screen for one notification, where getFragment hands notificationId to
 * NotificationDetailsFragment.newInstance, and as a data class two screens are equal when their
 * ids match.
 */
package ru.obretec.mobile.ebs

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.obretec.mobile.ebs.ui.notifications.NotificationDetailsFragment

data class NotificationDetailsScreen(val notificationId: Int) : SupportAppScreen() {
    override fun getFragment(): Fragment {
        return NotificationDetailsFragment.newInstance(notificationId)
    }

    /**
     * For id 5 this yields NotificationDetailsScreen(id=5).
     */
    override fun toString(): String {
        return "NotificationDetailsScreen(id=$notificationId)"
    }
}
