/*
 * Connects HelpBaseFragment's presenter property to Moxy. The binder reports a single field: Moxy
 * gets the instance from the fragment's createPresenter through providePresenter, then stores it
 * in target.presenter through bind.
 */
package ru.obretec.mobile.ebs.ui.help

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.help.HelpBasePresenter

class `HelpBaseFragment$$PresentersBinder` : PresenterBinder<HelpBaseFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in HelpBaseFragment>> {
        return mutableListOf(PresenterFieldBinder())
    }

    inner class PresenterFieldBinder : PresenterField<HelpBaseFragment>(
        "presenter",
        null,
        HelpBasePresenter::class.java
    ) {
        override fun bind(target: HelpBaseFragment, presenter: MvpPresenter<*>?) {
            // The cast is to a non-null type, so a null or a presenter of any other class throws
            // here.
            target.presenter = presenter as HelpBasePresenter
        }

        override fun providePresenter(target: HelpBaseFragment): MvpPresenter<*> =
            target.createPresenter()
    }
}
