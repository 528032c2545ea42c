/*
 * Lets Moxy create and attach PinCodeInputFragment's presenter. The single field description names
 * the tag "presenter" and PinCodeInputPresenter, asks the fragment's createPresenter for a new
 * instance, and bind stores it in the fragment's field.
 */
package ru.obretec.mobile.ebs.ui.pin

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.pin.PinCodeInputPresenter

/**
 * Moxy looks this class up by name: it binds PinCodeInputFragment's "presenter" field, created by createPresenter().
 */
class `PinCodeInputFragment$$PresentersBinder` : PresenterBinder<PinCodeInputFragment>() {

    override fun getPresenterFields(): List<PresenterField<in PinCodeInputFragment>> = listOf(PresenterBinding())

    inner class PresenterBinding : PresenterField<PinCodeInputFragment>("presenter", null, PinCodeInputPresenter::class.java) {

        override fun bind(target: PinCodeInputFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another class sits under this tag.
            target.presenter = presenter as PinCodeInputPresenter
        }

        override fun providePresenter(target: PinCodeInputFragment): MvpPresenter<*> = target.createPresenter()
    }
}
