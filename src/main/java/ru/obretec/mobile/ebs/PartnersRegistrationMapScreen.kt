package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.partners.registrationmap.RegistrationMapFragment

/**
 * hasToolbar defaults to false here, while the list screen requires it explicitly.
 */
data class PartnersRegistrationMapScreen (val hasToolbar: Boolean = false) : n.b.a.h.a.c(), ScreenMarker {
    override fun c(): RegistrationMapFragment {
        return RegistrationMapFragment.create(hasToolbar)
    }

    override fun toString(): String {
        return "PartnersRegistrationMap(hasToolbar=$hasToolbar)"
    }
}
