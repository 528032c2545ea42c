/*
 * Moxy reads the single binding below. When it has no stored NotificationDetailsPresenter it asks
 * the fragment for one, and in every case bind casts the presenter and stores it in the fragment.
 */
package ru.obretec.mobile.ebs.ui.notifications

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.notification.NotificationDetailsPresenter

/**
 * The binder moxy-compiler would generate for NotificationDetailsFragment: one presenter field, built by the
 * fragment's @ProvidePresenter method.
 */
class `NotificationDetailsFragment$$PresentersBinder` : PresenterBinder<NotificationDetailsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in NotificationDetailsFragment>> = arrayListOf(PresenterBinding())

    class PresenterBinding : PresenterField<NotificationDetailsFragment>("presenter", null, NotificationDetailsPresenter::class.java) {

        override fun bind(target: NotificationDetailsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NotificationDetailsPresenter
        }

        // The presenter comes from the fragment's createPresenter. Moxy calls this only when
        // nothing is stored for the field, and a stored presenter goes straight to bind.
        override fun providePresenter(target: NotificationDetailsFragment): MvpPresenter<*> = target.createPresenter()
    }
}
