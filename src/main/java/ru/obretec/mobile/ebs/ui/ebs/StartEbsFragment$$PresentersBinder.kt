/*
 * One field binding ties StartEbsFragment.presenter to Moxy: the presenter is created through the
 * fragment when Moxy has none stored, and bind casts and assigns it.
 */
package ru.obretec.mobile.ebs.ui.ebs

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.ebs.StartEbsPresenter

/**
 * Moxy binder that fills StartEbsFragment.presenter, taking the instance from the fragment's
 * providePresenter.
 */
class `StartEbsFragment$$PresentersBinder` : PresenterBinder<StartEbsFragment>() {

    inner class PresenterFieldBinding :
        PresenterField<StartEbsFragment>("presenter", null, StartEbsPresenter::class.java) {

        override fun bind(fragment: StartEbsFragment, presenter: MvpPresenter<*>) {
            fragment.presenter = presenter as StartEbsPresenter
        }

        /**
         * A stored presenter bypasses this call, so setup done here runs once per stored presenter
         * rather than once per fragment instance.
         */
        override fun providePresenter(fragment: StartEbsFragment): MvpPresenter<*> = fragment.providePresenter()
    }

    override fun getPresenterFields(): List<PresenterField<in StartEbsFragment>> = listOf(PresenterFieldBinding())
}
