/*
 * Shows one notification message, picked by the id that newInstance stores in the fragment
 * arguments. onContentReady reads that id and asks the presenter to load it. The presenter then
 * calls back through NotificationDetailsView: showLoading switches between the progress bar and
 * the content, and showDetails fills in the text fields. Moxy builds the presenter from the app's
 * dependency graph through createPresenter.
 */
package ru.obretec.mobile.ebs.ui.notifications

import android.os.Bundle
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.fragment_notification_details.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.threeten.bp.format.DateTimeFormatter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.notification.NotificationMessage
import ru.obretec.mobile.ebs.presentation.notification.NotificationDetailsPresenter
import ru.obretec.mobile.ebs.presentation.notification.NotificationDetailsView
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp

class NotificationDetailsFragment : BaseFragment(), NotificationDetailsView {

    override val layoutId: Int = R.layout.fragment_notification_details

    companion object FACTORY {
        /**
         * Passing the id through arguments keeps it when the system recreates the fragment. This
         * is the only path by which onContentReady learns which message to load.
         */
        fun newInstance(id: Int): NotificationDetailsFragment {
            val fragment = NotificationDetailsFragment()
            val bundle = Bundle()
            bundle.putInt(NOTIFICATION_MESSAGE_ID, id)
            fragment.arguments = bundle
            return fragment
        }

        const val NOTIFICATION_MESSAGE_ID = "notification_message_id"
    }

    @InjectPresenter
    lateinit var presenter: NotificationDetailsPresenter

    override fun onContentReady(savedInstanceState: Bundle?) {
        initToolbar(vToolbar, "")
        // With no arguments nothing is loaded. Bundle.getInt returns 0 when the key is absent.
        arguments?.let { args ->
            val id = args.getInt(NOTIFICATION_MESSAGE_ID)
            presenter.loadNotification(id)
        }
    }

    /**
     * The content and the progress bar are never visible at the same time.
     */
    override fun showLoading(show: Boolean) {
        fragment_notification_details_content.isVisible = !show
        fragment_notification_details_pb.isVisible = show
    }

    override fun showDetails(details: NotificationMessage) {
        // The pattern gives day, full month name, year, then 24-hour time after a middle dot. The
        // month name follows the default locale. details.date must carry both date and time
        // fields, or format throws.
        val dateTimeFormatter = DateTimeFormatter.ofPattern("dd MMMM yyyy · HH:mm")
        fragment_notification_details_bank_name_tv.text = details.bankInfo
        fragment_notification_details_title_tv.text = details.info
        fragment_notification_details_time_tv.text = dateTimeFormatter.format(details.date)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @ProvidePresenter
    fun createPresenter(): NotificationDetailsPresenter {
        return fragmentToBaseApp(this).appComponent().presenterComponent().notificationDetailsPresenter()
    }
}
