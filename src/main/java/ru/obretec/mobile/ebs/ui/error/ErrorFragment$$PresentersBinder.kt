/*
 * A single binding is handed to Moxy on each getPresenterFields call. Moxy creates the
 * ErrorPresenter through it when none is stored, then gives the presenter to bind.
 */
package ru.obretec.mobile.ebs.ui.error

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.error.ErrorPresenter

/**
 * Moxy looks this class up by name: it binds ErrorFragment's "presenter" field, created by providePresenter().
 */
class `ErrorFragment$$PresentersBinder` : PresenterBinder<ErrorFragment>() {

    override fun getPresenterFields(): List<PresenterField<in ErrorFragment>> = listOf(PresenterBinding())

    inner class PresenterBinding : PresenterField<ErrorFragment>("presenter", null, ErrorPresenter::class.java) {

        // This runs for stored presenters too, so assigning the field here, not in
        // providePresenter, is what fills it after recreation.
        override fun bind(target: ErrorFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ErrorPresenter
        }

        override fun providePresenter(target: ErrorFragment): MvpPresenter<*> = target.providePresenter()
    }
}
