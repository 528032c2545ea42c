/*
 * Connects RegistrationMapFragment to Moxy presenter injection. Moxy reads the single presenter
 * field from this binder, gets the instance through the fragment's createPresenter, and assigns it
 * through bind.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.partners.RegistrationMapPresenter

class `RegistrationMapFragment$$PresentersBinder` : PresenterBinder<RegistrationMapFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RegistrationMapFragment>> {
        val fields = ArrayList<PresenterField<in RegistrationMapFragment>>(1)
        fields.add(PresenterFieldBinding())
        return fields
    }

    inner class PresenterFieldBinding : PresenterField<RegistrationMapFragment>(
        "presenter",
        null,
        RegistrationMapPresenter::class.java
    ) {
        override fun bind(target: RegistrationMapFragment, presenter: MvpPresenter<*>) {
            // The cast assumes Moxy passes the RegistrationMapPresenter that providePresenter
            // created.
            target.presenter = presenter as RegistrationMapPresenter
        }

        override fun providePresenter(target: RegistrationMapFragment): MvpPresenter<*> {
            return target.createPresenter()
        }
    }
}
