package ru.obretec.mobile.ebs

import androidx.fragment.app.Fragment
import ru.obretec.mobile.ebs.ui.notifications.NotificationDetailsFragment

data class NotificationDetailsScreen(val notificationId: Int) : n.b.a.h.a.c() {
    override fun c(): Fragment {
        return NotificationDetailsFragment.create(notificationId)
    }

    /**
     * Unlike its siblings, this toString keeps the class name but labels the field id.
     */
    override fun toString(): String {
        return "NotificationDetailsScreen(id=$notificationId)"
    }
}
