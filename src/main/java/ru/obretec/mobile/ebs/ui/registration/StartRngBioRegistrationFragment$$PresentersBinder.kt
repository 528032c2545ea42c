/*
 * Tells Moxy how to fill the fragment's single presenter field. getPresenterFields returns one
 * binding, whose providePresenter asks the fragment for the instance and whose bind casts that
 * instance and stores it in the fragment's presenter property.
 */
package ru.obretec.mobile.ebs.ui.registration

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.obretec.mobile.ebs.presentation.registration.StartRngBioRegistrationPresenter

/**
 * Binds the presenter field of [StartRngBioRegistrationFragment] for Moxy.
 */
class `StartRngBioRegistrationFragment$$PresentersBinder` : PresenterBinder<StartRngBioRegistrationFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in StartRngBioRegistrationFragment>> {
        val presenters = ArrayList<PresenterField<in StartRngBioRegistrationFragment>>(1)
        presenters.add(PresenterFieldBinding())
        return presenters
    }

    inner class PresenterFieldBinding :
            PresenterField<StartRngBioRegistrationFragment>("presenter", null, StartRngBioRegistrationPresenter::class.java) {
        override fun bind(target: StartRngBioRegistrationFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy passes a presenter of any other type than
            // the class this binding declares.
            target.presenter = presenter as StartRngBioRegistrationPresenter
        }

        override fun providePresenter(target: StartRngBioRegistrationFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
