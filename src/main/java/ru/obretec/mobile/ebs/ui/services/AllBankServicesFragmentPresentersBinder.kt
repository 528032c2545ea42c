/*
 * Registers with Moxy a single presenter field, "presenter", of type AllBankServicesPresenter.
 * Moxy obtains the instance through the fragment's providePresenter and hands it back through
 * bind, which assigns the field.
 */
package ru.obretec.mobile.ebs.ui.services

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.services.AllBankServicesPresenter

class `AllBankServicesFragment$$PresentersBinder` : PresenterBinder<AllBankServicesFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in AllBankServicesFragment>> {
        val fields = ArrayList<PresenterField<in AllBankServicesFragment>>(1)
        fields.add(PresenterFieldBinding())
        return fields
    }

    inner class PresenterFieldBinding : PresenterField<AllBankServicesFragment>("presenter", null, AllBankServicesPresenter::class.java) {
        override fun bind(target: AllBankServicesFragment, presenter: MvpPresenter<*>?) {
            // Casts whatever Moxy supplies; a presenter of any other type would throw
            // ClassCastException.
            target.presenter = presenter as AllBankServicesPresenter
        }

        override fun providePresenter(delegateTag: AllBankServicesFragment): MvpPresenter<*> {
            return delegateTag.providePresenter()
        }
    }
}
