/*
 * Lets Moxy fill BankServiceFragment's presenter field: the one listed binding creates the
 * presenter through the fragment's createPresenter, and bind casts and assigns the instance that
 * Moxy supplies.
 */
package ru.obretec.mobile.ebs.ui.bank_service

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.bank_service.BankServicePresenter

class `BankServiceFragment$$PresentersBinder` : PresenterBinder<BankServiceFragment>() {

    override fun getPresenterFields() = mutableListOf<PresenterField<in BankServiceFragment>>().apply {
        add(PresenterFieldBinding())
    }

    inner class PresenterFieldBinding : PresenterField<BankServiceFragment>(
        "presenter",
        null,
        BankServicePresenter::class.java
    ) {

        override fun bind(target: BankServiceFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another class is supplied.
            target.presenter = presenter as BankServicePresenter
        }

        override fun providePresenter(target: BankServiceFragment): MvpPresenter<*> =
            target.createPresenter()
    }
}
