/*
 * Tells Moxy which field of ProfileFragment to fill. The single PresenterBinding names the field
 * "presenter", gets the instance from the fragment's providePresenter(), and assigns it back to
 * the fragment.
 */
package ru.obretec.mobile.ebs.ui.profile

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.profile.ProfilePresenter

/**
 * Moxy Presenter field binder
 */
class `ProfileFragment$$PresentersBinder` :PresenterBinder<ProfileFragment>() {
    override fun getPresenterFields(): List<PresenterField<in ProfileFragment>> {
        val presenters = ArrayList<PresenterField<in ProfileFragment>>(1)
        presenters.add(PresenterBinding())
        return presenters
    }

    inner class PresenterBinding
    : PresenterField<ProfileFragment>("presenter", null, ProfilePresenter::class.java) {
        override fun bind(target: ProfileFragment, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the supplied presenter is not a
            // ProfilePresenter.
            target.presenter = presenter as ProfilePresenter
        }

        override fun providePresenter(delegateTarget: ProfileFragment): MvpPresenter<*> {
            return delegateTarget.providePresenter()
        }
    }
}
