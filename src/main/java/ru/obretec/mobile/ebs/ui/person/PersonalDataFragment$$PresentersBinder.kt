/*
 * Tells Moxy how to fill the presenter field of PersonalDataFragment through one field descriptor
 * tagged "presenter".
 */
package ru.obretec.mobile.ebs.ui.person

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.person.PersonalDataPresenter

/**
 * Binds the injected presenter field of [PersonalDataFragment] for Moxy.
 */
class `PersonalDataFragment$$PresentersBinder` : PresenterBinder<PersonalDataFragment>() {

    override fun getPresenterFields() = mutableListOf<PresenterField<in PersonalDataFragment>>().apply {
        add(PersonalDataPresenterField())
    }

    inner class PersonalDataPresenterField :
        PresenterField<PersonalDataFragment>("presenter", null, PersonalDataPresenter::class.java) {
        override fun bind(target: PersonalDataFragment, presenter: MvpPresenter<*>?) {
            // Casts the instance Moxy holds to PersonalDataPresenter and stores it in the
            // fragment's lateinit field.
            target.presenter = presenter as PersonalDataPresenter
        }

        /**
         * Returns the fragment's own injected presenter via createPresenter.
         */
        override fun providePresenter(target: PersonalDataFragment): MvpPresenter<*> = target.createPresenter()
    }

}
