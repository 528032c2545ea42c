/*
 * getPresenterFields returns a new one-element list on each call. Its binding builds the presenter
 * when Moxy asks, and bind casts and stores whatever presenter Moxy hands back.
 */
package ru.obretec.mobile.ebs.ui.ebs

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.ebs.BioRecordEbsPresenter

/**
 * Moxy binder that fills BioRecordEbsFragment.presenter, taking the instance from the fragment's
 * providePresenter.
 */
class `BioRecordEbsFragment$$PresentersBinder` : PresenterBinder<BioRecordEbsFragment>() {

    inner class PresenterFieldBinding :
        PresenterField<BioRecordEbsFragment>("presenter", null, BioRecordEbsPresenter::class.java) {

        override fun bind(fragment: BioRecordEbsFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as BioRecordEbsPresenter
        }

        /**
         * Moxy calls this only when its store holds no presenter for this field, so a recreated
         * fragment receives the existing presenter through bind instead.
         */
        override fun providePresenter(fragment: BioRecordEbsFragment): MvpPresenter<*> = fragment.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in BioRecordEbsFragment>> = listOf(PresenterFieldBinding())
}
