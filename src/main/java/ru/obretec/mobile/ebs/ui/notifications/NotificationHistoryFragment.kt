/*
 * Fills the history tab of the notifications screen. It wires pull-to-refresh, puts an empty
 * NotificationsAdapter on the list with no click callback, and then starts the first load. The
 * presenter later fills the list through the inherited showItems.
 */
package ru.obretec.mobile.ebs.ui.notifications

import android.os.Bundle
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.fragment_notifications_page.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationHistoryPresenter
import ru.obretec.mobile.ebs.ui.notifications.adapter.NotificationsAdapter
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp

class NotificationHistoryFragment : NotificationsPageFragment() {

    companion object FACTORY {
        fun newInstance(): NotificationHistoryFragment {
            return NotificationHistoryFragment()
        }
    }

    @InjectPresenter
    lateinit var presenter: NotificationHistoryPresenter

    override fun onContentReady(savedInstanceState: Bundle?) {
        fragment_notification_page_srl.setOnRefreshListener {
            // When the error view is showing, the spinner is cleared at once and the second
            // argument is false. Otherwise the spinner stays until the presenter ends it.
            if (vErrorView.isVisible) {
                fragment_notification_page_srl.isRefreshing = false
                presenter.loadHistory(true, false)
            } else {
                presenter.loadHistory(true, true)
            }
        }

        // The adapter must be in place before loadHistory, because showItems casts the list's
        // adapter to NotificationsAdapter.
        fragment_notification_page_rv.adapter = NotificationsAdapter(emptyList())
        presenter.loadHistory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @ProvidePresenter
    fun createPresenter(): NotificationHistoryPresenter {
        return fragmentToBaseApp(this).appComponent().presenterComponent().notificationHistoryPresenter()
    }
}
