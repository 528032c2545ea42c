/*
 * Moxy binder that connects UserNotRegisteredFragment to its presenter. Its one PresenterField
 * obtains the instance from the fragment's createPresenter() and writes it back into the
 * fragment's presenter property with a cast.
 */
package ru.obretec.mobile.ebs.ui.partners

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.partners.UserNotRegisteredPresenter

class `UserNotRegisteredFragment$$PresentersBinder` : PresenterBinder<UserNotRegisteredFragment>() {

    inner class PresenterBinding : PresenterField<UserNotRegisteredFragment>(
        "presenter",
        null,
        UserNotRegisteredPresenter::class.java
    ) {
        override fun bind(target: UserNotRegisteredFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as UserNotRegisteredPresenter
        }

        override fun providePresenter(target: UserNotRegisteredFragment): MvpPresenter<*> {
            return target.createPresenter()
        }
    }

    /**
     * Each call builds a new list holding just this one binding.
     */
    override fun getPresenterFields(): List<PresenterField<in UserNotRegisteredFragment>> {
        return arrayListOf(
            PresenterBinding()
        )
    }
}
