/*
 * One nested binding connects NotificationMessagesFragment.presenter to Moxy. A new presenter is
 * requested from the fragment only when Moxy stores none, and bind then casts and assigns the
 * presenter.
 */
package ru.obretec.mobile.ebs.ui.notifications

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.notification.NotificationMessagePresenter

/**
 * The binder moxy-compiler would generate for NotificationMessagesFragment: one presenter field, built by the
 * fragment's @ProvidePresenter method.
 */
class `NotificationMessagesFragment$$PresentersBinder` : PresenterBinder<NotificationMessagesFragment>() {

    override fun getPresenterFields(): List<PresenterField<in NotificationMessagesFragment>> = arrayListOf(PresenterBinding())

    class PresenterBinding : PresenterField<NotificationMessagesFragment>("presenter", null, NotificationMessagePresenter::class.java) {

        override fun bind(target: NotificationMessagesFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as NotificationMessagePresenter
        }

        // The fragment's createPresenter is the factory here. After recreation Moxy reuses its
        // stored presenter and calls bind without calling this.
        override fun providePresenter(target: NotificationMessagesFragment): MvpPresenter<*> = target.createPresenter()
    }
}
