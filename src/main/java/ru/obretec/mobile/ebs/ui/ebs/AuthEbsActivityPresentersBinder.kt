/*
 * Lets Moxy fill AuthEbsActivity's presenter property. The one field descriptor gets its presenter
 * from createAuthEbsPresenter, which returns the instance already injected into the activity, and
 * bind casts the presenter it is handed back into that lateinit field.
 */
package ru.obretec.mobile.ebs.ui.ebs

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.ebs.AuthEbsPresenter

class `AuthEbsActivity$$PresentersBinder` : PresenterBinder<AuthEbsActivity>() {

    override fun getPresenterFields(): List<PresenterField<in AuthEbsActivity>> =
        arrayListOf<PresenterField<in AuthEbsActivity>>(AuthEbsPresenterField())

    inner class AuthEbsPresenterField : PresenterField<AuthEbsActivity>("presenter", null, AuthEbsPresenter::class.java) {
        override fun bind(target: AuthEbsActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AuthEbsPresenter
        }

        override fun providePresenter(target: AuthEbsActivity): MvpPresenter<*> {
            return target.createAuthEbsPresenter()
        }
    }
}
