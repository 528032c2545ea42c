/*
 * Fills the messages tab. It follows the same setup and refresh handling as the history tab, but
 * tapping a row asks the presenter to open that message by its id. The presenter supplies rows
 * through the inherited showItems after the first loadMessages.
 */
package ru.obretec.mobile.ebs.ui.notifications

import android.os.Bundle
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.fragment_notifications_page.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.notification.NotificationMessage
import ru.obretec.mobile.ebs.presentation.notification.NotificationMessagePresenter
import ru.obretec.mobile.ebs.ui.notifications.adapter.NotificationsAdapter
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp

class NotificationMessagesFragment : NotificationsPageFragment() {

    companion object FACTORY {
        fun newInstance(): NotificationMessagesFragment {
            return NotificationMessagesFragment()
        }
    }

    @InjectPresenter
    lateinit var presenter: NotificationMessagePresenter

    override fun onContentReady(savedInstanceState: Bundle?) {
        fragment_notification_page_srl.setOnRefreshListener {
            // With the error view up, the spinner stops immediately and false is passed as the
            // second argument. Without it, true is passed and the spinner keeps running.
            if (vErrorView.isVisible) {
                fragment_notification_page_srl.isRefreshing = false
                presenter.loadMessages(true, false)
            } else {
                presenter.loadMessages(true, true)
            }
        }

        // The click callback assumes every row is a NotificationMessage. Any other
        // NotificationItem subtype would throw ClassCastException on tap.
        fragment_notification_page_rv.adapter = NotificationsAdapter(emptyList()) {
            presenter.openMessage((it as NotificationMessage).id)
        }
        presenter.loadMessages()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @ProvidePresenter
    fun createPresenter(): NotificationMessagePresenter {
        return fragmentToBaseApp(this).appComponent().presenterComponent().notificationMessagePresenter()
    }
}
