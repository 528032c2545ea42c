/*
 * Tells Moxy how to fill the presenter field of PersonalDataAgreementFragment. getPresenterFields
 * returns a single field descriptor tagged "presenter". Its providePresenter asks the fragment for
 * the instance, and its bind writes the instance Moxy holds back into the fragment.
 */
package ru.obretec.mobile.ebs.ui.person

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.person.PersonalDataAgreementPresenter

/**
 * Binds the injected presenter field of [PersonalDataAgreementFragment] for Moxy.
 */
class `PersonalDataAgreementFragment$$PresentersBinder` : PresenterBinder<PersonalDataAgreementFragment>() {

    override fun getPresenterFields() = mutableListOf<PresenterField<in PersonalDataAgreementFragment>>().apply {
        add(PersonalDataAgreementPresenterField())
    }

    inner class PersonalDataAgreementPresenterField :
        PresenterField<PersonalDataAgreementFragment>("presenter", null, PersonalDataAgreementPresenter::class.java) {
        override fun bind(target: PersonalDataAgreementFragment, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as PersonalDataAgreementPresenter
        }

        /**
         * Delegates to createPresenter, so the presenter Moxy keeps is the fragment's injected
         * instance rather than a fresh object.
         */
        override fun providePresenter(target: PersonalDataAgreementFragment): MvpPresenter<*> = target.createPresenter()
    }

}
