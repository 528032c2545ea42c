/*
 * Hosts the notifications screen. It sets a titled toolbar and binds the tab layout to a view
 * pager whose adapter supplies the tab page fragments. The pager adapter gets
 * childFragmentManager, so the tab fragments are nested in this fragment and follow its lifecycle.
 * onStart reshows the main menu and resets the status bar each time the screen becomes visible.
 */
package ru.obretec.mobile.ebs.ui.notifications

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_notifications.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.presentation.notification.NotificationsPresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationsView
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp

class NotificationsFragment : BaseFragment(), NotificationsView {

    override val layoutId: Int = R.layout.fragment_notifications
    override val screenName: String = "notificationScreen"
    override val hasBackButton: Boolean = true

    @InjectPresenter
    lateinit var presenter: NotificationsPresenter

    override fun onContentReady(savedInstanceState: Bundle?) {
        initToolbar(vToolbar, getString(R.string.notifications_title))
        // setupWithViewPager is called before the adapter exists. TabLayout listens for the
        // pager's adapter being set and builds its tabs then.
        fragment_notification_tab_layout.setupWithViewPager(fragment_notification_view_pager)
        // The adapter needs a Context. If the fragment is detached, no adapter is set and no tabs
        // appear.
        context?.let {
            fragment_notification_view_pager.adapter =
                NotificationsPagerAdapter(childFragmentManager, it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @ProvidePresenter
    fun createPresenter(): NotificationsPresenter {
        return fragmentToBaseApp(this).appComponent().presenterComponent().notificationsPresenter()
    }

    /**
     * These run on every start, not only on creation, so returning to this screen restores the
     * menu and status bar styling.
     */
    override fun onStart() {
        super.onStart()
        showMainMenu()
        updateStatusBar(ru.obretec.mobile.ebs.android.R.color.colorBackgroundWindow, true, true, enabled = true)
    }
}
