package ru.obretec.mobile.ebs

import androidx.fragment.app.Fragment
import ru.obretec.mobile.ebs.ui.notifications.NotificationsFragment

object NotificationsScreen : n.b.a.h.a.c() {
    override fun c(): Fragment {
        // Builds the fragment through its constructor, unlike the screens that call create.
        return NotificationsFragment()
    }
}
