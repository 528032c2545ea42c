/*
 * Screen for RegistrationMapFragment tagged with ScreenMarker, where hasToolbar defaults to false,
 * so PartnersRegistrationMapScreen() passes false to newInstance.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.partners.registrationmap.RegistrationMapFragment

data class PartnersRegistrationMapScreen (val hasToolbar: Boolean = false) : ru.terrakok.cicerone.android.support.SupportAppScreen(), ScreenMarker {
    override fun getFragment(): RegistrationMapFragment {
        return RegistrationMapFragment.newInstance(hasToolbar)
    }

    /**
     * The default screen prints PartnersRegistrationMap(hasToolbar=false).
     */
    override fun toString(): String {
        return "PartnersRegistrationMap(hasToolbar=$hasToolbar)"
    }
}
