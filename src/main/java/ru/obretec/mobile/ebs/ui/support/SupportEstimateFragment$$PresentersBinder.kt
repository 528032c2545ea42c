/*
 * Lets Moxy create and attach SupportEstimateFragment's presenter. One field description names the
 * tag "presenter" and SupportEstimatePresenter, providePresenter asks the fragment's
 * createPresenter, and bind writes the result into the fragment.
 */
package ru.obretec.mobile.ebs.ui.support

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.support.SupportEstimatePresenter

/**
 * Moxy looks this class up by name: it binds SupportEstimateFragment's "presenter" field, created by createPresenter().
 */
class `SupportEstimateFragment$$PresentersBinder` : PresenterBinder<SupportEstimateFragment>() {

    override fun getPresenterFields(): List<PresenterField<in SupportEstimateFragment>> = listOf(PresenterBinding())

    inner class PresenterBinding : PresenterField<SupportEstimateFragment>("presenter", null, SupportEstimatePresenter::class.java) {

        override fun bind(target: SupportEstimateFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if a presenter of another class is stored under
            // this tag, so the tag and class passed above must stay in step.
            target.presenter = presenter as SupportEstimatePresenter
        }

        override fun providePresenter(target: SupportEstimateFragment): MvpPresenter<*> = target.createPresenter()
    }
}
