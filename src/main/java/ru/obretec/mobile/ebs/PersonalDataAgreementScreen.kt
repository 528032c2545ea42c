/*
 * Singleton Cicerone screen for the agreement step that calls
 * PersonalDataAgreementFragment.create() whenever the router asks for its fragment.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.ui.person.PersonalDataAgreementFragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Экран соглашения
 */
object PersonalDataAgreementScreen : SupportAppScreen() {

    override fun getFragment(): PersonalDataAgreementFragment {
        return PersonalDataAgreementFragment.create()
    }
}
