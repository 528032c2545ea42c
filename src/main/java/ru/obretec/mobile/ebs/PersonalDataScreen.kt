/*
 * Singleton Cicerone screen that calls PersonalDataFragment.create() whenever the router asks for
 * its fragment.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.person.PersonalDataFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран ПД
 */
object PersonalDataScreen : SupportAppScreen() {

    override fun getFragment(): PersonalDataFragment {
        return PersonalDataFragment.create()
    }
}
