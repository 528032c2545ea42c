/*
 * Tells Moxy which presenter field the ESIA registration fragment has and how to fill it.
 * providePresenter delegates to the fragment, which returns its already injected instance, and
 * bind casts that instance back and assigns it to the fragment's presenter property.
 */
package ru.obretec.mobile.ebs.ui.registration

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.registration.EsiaAuthRegistrationPresenter

class `EsiaAuthRegistrationFragment$$PresentersBinder` : PresenterBinder<EsiaAuthRegistrationFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in EsiaAuthRegistrationFragment>> {
        return mutableListOf(EsiaAuthPresenterField())
    }

    inner class EsiaAuthPresenterField :
        PresenterField<EsiaAuthRegistrationFragment>("presenter", null, EsiaAuthRegistrationPresenter::class.java) {
        /**
         * The cast throws ClassCastException if Moxy passes a presenter of any other type.
         */
        override fun bind(target: EsiaAuthRegistrationFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as EsiaAuthRegistrationPresenter
        }

        override fun providePresenter(delegateTarget: EsiaAuthRegistrationFragment): MvpPresenter<*> =
            delegateTarget.providePresenter()
    }
}
