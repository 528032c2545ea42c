/*
 * Tells Moxy how to fill RegistrationListFragment's presenter field. getPresenterFields hands over
 * one field description; when Moxy holds no presenter for it, the presenter comes from the
 * fragment's providePresenter, and bind then writes it into the fragment.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationlist

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField
import ru.obretec.mobile.ebs.presentation.partners.RegistrationListPresenter

/**
 * What Moxy's annotation processor would generate for RegistrationListFragment: its one @InjectPresenter field,
 * built through the @ProvidePresenter method providePresenter.
 */
class `RegistrationListFragment$$PresentersBinder` : PresenterBinder<RegistrationListFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<in RegistrationListFragment>> {
        // The capacity of 1 matches the single field, and each call builds a new list with a new
        // binding.
        val fields = ArrayList<PresenterField<in RegistrationListFragment>>(1)
        fields.add(PresenterFieldBinding())
        return fields
    }

    /**
     * The tag "presenter" and RegistrationListPresenter pick which stored presenter this field
     * receives, so a presenter kept under that tag is reused and not built again.
     */
    inner class PresenterFieldBinding : PresenterField<RegistrationListFragment>(
        "presenter",
        null,
        RegistrationListPresenter::class.java
    ) {
        override fun bind(target: RegistrationListFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as RegistrationListPresenter
        }

        override fun providePresenter(target: RegistrationListFragment): MvpPresenter<*> {
            return target.providePresenter()
        }
    }
}
