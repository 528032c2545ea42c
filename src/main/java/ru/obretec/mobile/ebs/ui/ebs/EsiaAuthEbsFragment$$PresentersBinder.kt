/*
 * The binding below is Moxy's only view of EsiaAuthEbsFragment's presenter. providePresenter is
 * used to create it, and bind assigns it on every attach, including after recreation.
 */
package ru.obretec.mobile.ebs.ui.ebs

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.ebs.EsiaAuthEbsPresenter

/**
 * Moxy binder that fills EsiaAuthEbsFragment.presenter, taking the instance from the fragment's
 * providePresenter.
 */
class `EsiaAuthEbsFragment$$PresentersBinder` : PresenterBinder<EsiaAuthEbsFragment>() {

    inner class PresenterFieldBinding :
        PresenterField<EsiaAuthEbsFragment>("presenter", null, EsiaAuthEbsPresenter::class.java) {

        override fun bind(fragment: EsiaAuthEbsFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as EsiaAuthEbsPresenter
        }

        override fun providePresenter(fragment: EsiaAuthEbsFragment): MvpPresenter<*> = fragment.providePresenter()
    }

    /**
     * A fresh list and binding are built on each call; the binding keeps no state of its own.
     */
    override fun getPresenterFields(): List<PresenterField<in EsiaAuthEbsFragment>> = listOf(PresenterFieldBinding())
}
