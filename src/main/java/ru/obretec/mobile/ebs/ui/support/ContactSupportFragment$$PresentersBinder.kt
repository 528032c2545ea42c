/*
 * Lets Moxy create and attach ContactSupportFragment's presenter. One field description names the
 * tag "presenter" and ContactSupportPresenter, providePresenter asks the fragment's
 * createPresenter, and bind writes the result into the fragment.
 */
package ru.obretec.mobile.ebs.ui.support

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.support.ContactSupportPresenter

/**
 * Moxy looks this class up by name: it binds ContactSupportFragment's "presenter" field, created by createPresenter().
 */
class `ContactSupportFragment$$PresentersBinder` : PresenterBinder<ContactSupportFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ContactSupportFragment>> = listOf(PresenterBinding())

    inner class PresenterBinding : PresenterField<ContactSupportFragment>("presenter", null, ContactSupportPresenter::class.java) {

        override fun bind(target: ContactSupportFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ContactSupportPresenter
        }

        // Moxy calls this when it holds no presenter for this field yet, so a recreated fragment
        // whose presenter was kept does not run createPresenter again.
        override fun providePresenter(target: ContactSupportFragment): MvpPresenter<*> = target.createPresenter()
    }
}
