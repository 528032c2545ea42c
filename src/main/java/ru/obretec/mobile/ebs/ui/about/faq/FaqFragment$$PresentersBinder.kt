/*
 * Connects a FaqPresenter to FaqFragment through Moxy's PresenterBinder. getPresenterFields
 * reports one field binding. Its providePresenter asks the fragment's createPresenter for an
 * instance, and its bind stores that instance in the fragment's presenter property.
 */
package ru.obretec.mobile.ebs.ui.about.faq

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.obretec.mobile.ebs.presentation.about.faq.FaqPresenter

open class `FaqFragment$$PresentersBinder` : PresenterBinder<FaqFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in FaqFragment>> =
        mutableListOf<PresenterField<in FaqFragment>>(PresenterFieldBinding())

    open inner class PresenterFieldBinding : PresenterField<FaqFragment>("presenter", null, FaqPresenter::class.java) {
        override fun bind(target: FaqFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy hands over a presenter of another type.
            target.presenter = presenter as FaqPresenter
        }

        override fun providePresenter(delegateTarget: FaqFragment): MvpPresenter<*> {
            return delegateTarget.createPresenter()
        }
    }
}
