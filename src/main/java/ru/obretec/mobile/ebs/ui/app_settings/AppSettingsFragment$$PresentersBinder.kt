/*
 * Connects AppSettingsFragment's presenter field to Moxy. getPresenterFields returns one binding
 * for the field named presenter, with a null tag and type AppSettingsPresenter. providePresenter
 * asks the fragment to build the instance, and bind writes the instance it is given back into that
 * field.
 */
package ru.obretec.mobile.ebs.ui.app_settings

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

import ru.obretec.mobile.ebs.presentation.app_settings.AppSettingsPresenter

class `AppSettingsFragment$$PresentersBinder` : PresenterBinder<AppSettingsFragment>() {

    override fun getPresenterFields(): List<PresenterField<in AppSettingsFragment>> {
        val presenterFieldBindings =
            java.util.ArrayList<PresenterField<in AppSettingsFragment>>(1)

        presenterFieldBindings.add(PresenterFieldBinding())

        return presenterFieldBindings
    }

    inner class PresenterFieldBinding :
        PresenterField<AppSettingsFragment>("presenter", null, AppSettingsPresenter::class.java) {

        override fun bind(fragment: AppSettingsFragment, presenter: MvpPresenter<*>?) {
            // The cast throws ClassCastException if the instance is not an AppSettingsPresenter.
            fragment.presenter = presenter as AppSettingsPresenter
        }

        override fun providePresenter(fragment: AppSettingsFragment): MvpPresenter<*> {
            return fragment.providePresenter()
        }
    }
}
