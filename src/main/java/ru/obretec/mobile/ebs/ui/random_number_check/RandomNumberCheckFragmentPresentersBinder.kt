/*
 * Tells Moxy which presenter field the random number check fragment has and how to fill it.
 * providePresenter delegates to the fragment's own factory method, and bind casts the result and
 * assigns it to the fragment's presenter property.
 */
package ru.obretec.mobile.ebs.ui.random_number_check

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.random_number_check.RandomNumberCheckPresenter

class `RandomNumberCheckFragment$$PresentersBinder` : PresenterBinder<RandomNumberCheckFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RandomNumberCheckFragment>> {
        return mutableListOf(RandomNumberCheckPresenterField())
    }

    inner class RandomNumberCheckPresenterField :
        PresenterField<RandomNumberCheckFragment>("presenter", null, RandomNumberCheckPresenter::class.java) {
        /**
         * The cast throws ClassCastException if Moxy hands over a presenter of any other type.
         */
        override fun bind(target: RandomNumberCheckFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as RandomNumberCheckPresenter
        }

        override fun providePresenter(delegateTarget: RandomNumberCheckFragment): MvpPresenter<*> =
            delegateTarget.providePresenter()
    }
}
