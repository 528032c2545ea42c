/*
 * The single binding gives Moxy NotificationHistoryFragment's presenter field. It is created
 * through the fragment when Moxy has none stored, and bind casts it to
 * NotificationHistoryPresenter and assigns it.
 */
package ru.obretec.mobile.ebs.ui.notifications

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.notification.NotificationHistoryPresenter

/**
 * The binder moxy-compiler would generate for NotificationHistoryFragment: one presenter field, built by the
 * fragment's @ProvidePresenter method.
 */
class `NotificationHistoryFragment$$PresentersBinder` : PresenterBinder<NotificationHistoryFragment>() {

    override fun getPresenterFields(): List<PresenterField<in NotificationHistoryFragment>> = arrayListOf(PresenterBinding())

    class PresenterBinding : PresenterField<NotificationHistoryFragment>("presenter", null, NotificationHistoryPresenter::class.java) {

        override fun bind(target: NotificationHistoryFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NotificationHistoryPresenter
        }

        // The fragment's createPresenter builds the instance. A presenter Moxy already holds skips
        // this call and is only passed to bind.
        override fun providePresenter(target: NotificationHistoryFragment): MvpPresenter<*> = target.createPresenter()
    }
}
