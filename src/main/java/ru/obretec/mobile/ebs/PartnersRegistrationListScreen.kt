package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.partners.registrationlist.RegistrationListFragment

data class PartnersRegistrationListScreen(val hasToolbar: Boolean) : n.b.a.h.a.c(), ScreenMarker {
    override fun c(): RegistrationListFragment {
        return RegistrationListFragment.create(hasToolbar)
    }

    /**
     * The custom toString keeps hasToolbar but reports the name MainPartnersRegistrationList.
     */
    override fun toString(): String {
        return "MainPartnersRegistrationList(hasToolbar=$hasToolbar)"
    }
}
