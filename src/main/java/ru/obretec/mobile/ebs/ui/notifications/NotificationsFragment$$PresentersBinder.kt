/*
 * getPresenterFields returns a fresh single binding. Moxy creates the NotificationsPresenter
 * through it when none is stored, then passes the presenter to bind, which assigns it.
 */
package ru.obretec.mobile.ebs.ui.notifications

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.notification.NotificationsPresenter

/**
 * The binder moxy-compiler would generate for NotificationsFragment: one presenter field, built by the
 * fragment's @ProvidePresenter method.
 */
class `NotificationsFragment$$PresentersBinder` : PresenterBinder<NotificationsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in NotificationsFragment>> = arrayListOf(PresenterBinding())

    class PresenterBinding : PresenterField<NotificationsFragment>("presenter", null, NotificationsPresenter::class.java) {

        override fun bind(target: NotificationsFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NotificationsPresenter
        }

        // The presenter is built by the fragment's createPresenter, and only when Moxy holds none
        // for this field.
        override fun providePresenter(target: NotificationsFragment): MvpPresenter<*> = target.createPresenter()
    }
}
