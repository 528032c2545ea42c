/*
 * Screen for RegistrationListFragment that passes hasToolbar to newInstance, implements
 * ScreenMarker, and as a data class equals another only with the same hasToolbar.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.partners.registrationlist.RegistrationListFragment

data class PartnersRegistrationListScreen(val hasToolbar: Boolean) : ru.terrakok.cicerone.android.support.SupportAppScreen(), ScreenMarker {
    override fun getFragment(): RegistrationListFragment {
        return RegistrationListFragment.newInstance(hasToolbar)
    }

    /**
     * For true this yields MainPartnersRegistrationList(hasToolbar=true).
     */
    override fun toString(): String {
        return "MainPartnersRegistrationList(hasToolbar=$hasToolbar)"
    }
}
