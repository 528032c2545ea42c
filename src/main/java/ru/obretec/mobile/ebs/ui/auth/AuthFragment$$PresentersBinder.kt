/*
 * Wires AuthFragment to Moxy: the one listed field builds an AuthPresenter through the fragment's
 * createPresenter, and bind stores the instance Moxy returns into the fragment's presenter
 * property.
 */
package ru.obretec.mobile.ebs.ui.auth

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.auth.AuthPresenter

class `AuthFragment$$PresentersBinder` : PresenterBinder<AuthFragment>() {

    override fun getPresenterFields() = mutableListOf<PresenterField<in AuthFragment>>().apply {
        add(PresenterFieldBinding())
    }

    inner class PresenterFieldBinding : PresenterField<AuthFragment>(
        "presenter",
        null,
        AuthPresenter::class.java
    ) {

        override fun bind(target: AuthFragment, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy hands over a presenter of another class.
            target.presenter = presenter as AuthPresenter
        }

        override fun providePresenter(target: AuthFragment): MvpPresenter<*> =
            target.createPresenter()
    }
}
