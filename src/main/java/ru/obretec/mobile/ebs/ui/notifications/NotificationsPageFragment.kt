/*
 * Shared base for the two notification tab pages. It supplies their layout and answers the
 * presenter's NotificationListView calls. showSkeleton hides the list, shows a progress bar and
 * disables swipe. hideSkeleton stops the refresh spinner and hides the progress bar. showItems or
 * onErrorShown then decide whether the list is shown.
 */
package ru.obretec.mobile.ebs.ui.notifications

import kotlinx.android.synthetic.main.fragment_notifications_page.*
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.notification.NotificationItem
import ru.obretec.mobile.ebs.presentation.notification.NotificationListView
import ru.obretec.mobile.ebs.ui.notifications.adapter.NotificationsAdapter
import ru.obretec.mobile.ebs.extensions.setDefaultColorScheme
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.extensions.toVisible

/**
 * Shared base for the notification tabs. Subclasses must put a NotificationsAdapter on the list
 * before showItems runs, or its cast fails.
 */
abstract class NotificationsPageFragment : BaseFragment(), NotificationListView {

    override val layoutId: Int = R.layout.fragment_notifications_page

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val trackingEnabled: Boolean = false
    /**
     * The pages sit inside NotificationsFragment's pager, which has its own back button.
     */
    override val hasBackButton: Boolean = false
    override val hasSystemPadding: Boolean = false

    override fun showSkeleton() {
        fragment_notification_page_rv.toGone()
        // Only hideRefresh turns swiping back on. The presenter must call it after the skeleton,
        // or pull-to-refresh stays disabled.
        fragment_notification_page_srl.isEnabled = false
        fragment_notification_pb.toVisible()
    }

    override fun hideSkeleton() {
        // The list is not made visible here; that happens only in showItems.
        fragment_notification_page_srl.isRefreshing = false
        fragment_notification_pb.toGone()
    }

    override fun showItems(items: List<NotificationItem>) {
        (fragment_notification_page_rv.adapter as NotificationsAdapter).setItems(items)
        fragment_notification_page_rv.toVisible()
    }

    override fun onErrorShown() {
        fragment_notification_page_rv.toGone()
    }

    override fun hideRefresh() {
        fragment_notification_page_srl.setDefaultColorScheme(context)
        fragment_notification_page_srl.isEnabled = true
    }

    override fun refresh() {
    }
}
