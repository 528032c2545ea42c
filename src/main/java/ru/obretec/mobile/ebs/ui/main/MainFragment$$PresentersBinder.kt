/*
 * getPresenterFields hands Moxy a new one-element list. Moxy gets the presenter from
 * providePresenter when none is stored, and bind casts it to MainPresenter and assigns it.
 */
package ru.obretec.mobile.ebs.ui.main

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.main.MainPresenter

/**
 * The binder moxy-compiler would generate for MainFragment: one presenter field, built by the
 * fragment's @ProvidePresenter method.
 */
class `MainFragment$$PresentersBinder` : PresenterBinder<MainFragment>() {

    override fun getPresenterFields(): List<PresenterField<in MainFragment>> = arrayListOf(PresenterBinding())

    /**
     * A nested rather than inner class, so each binding holds no reference to the binder that
     * built it.
     */
    class PresenterBinding : PresenterField<MainFragment>("presenter", null, MainPresenter::class.java) {

        override fun bind(target: MainFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MainPresenter
        }

        override fun providePresenter(target: MainFragment): MvpPresenter<*> = target.providePresenter()
    }
}
