/*
 * Moxy reads the single field binding from getPresenterFields, creates the presenter through
 * providePresenter when none is stored, and then passes the presenter, new or stored, to bind.
 */
package ru.obretec.mobile.ebs.ui.ebs

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.ebs.BioStartEbsPresenter

/**
 * Moxy binder that fills BioStartEbsFragment.presenter, taking the instance from the fragment's
 * providePresenter.
 */
class `BioStartEbsFragment$$PresentersBinder` : PresenterBinder<BioStartEbsFragment>() {

    inner class PresenterFieldBinding :
        PresenterField<BioStartEbsFragment>("presenter", null, BioStartEbsPresenter::class.java) {

        override fun bind(fragment: BioStartEbsFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if Moxy supplies a presenter of any other class,
            // so the class given to PresenterField above must match it.
            fragment.presenter = presenter as BioStartEbsPresenter
        }

        override fun providePresenter(fragment: BioStartEbsFragment): MvpPresenter<*> = fragment.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in BioStartEbsFragment>> = listOf(PresenterFieldBinding())
}
