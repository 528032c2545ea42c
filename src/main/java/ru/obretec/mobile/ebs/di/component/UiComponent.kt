/*
 * Subcomponent of ScreenComponent, reached through uiBuilder(). It supplies the auth and
 * certificate presenters and injects fields into the personal data, registration, PIN input and
 * error fragments.
 */
package ru.obretec.mobile.ebs.di.component

import dagger.Subcomponent
import ru.obretec.mobile.ebs.presentation.auth.AuthPresenter
import ru.obretec.mobile.ebs.presentation.certificate.CertificatePresenter
import ru.obretec.mobile.ebs.ui.error.ErrorFragment
import ru.obretec.mobile.ebs.ui.person.PersonalDataAgreementFragment
import ru.obretec.mobile.ebs.ui.person.PersonalDataFragment
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment
import ru.obretec.mobile.ebs.ui.registration.EsiaAuthRegistrationFragment
import ru.obretec.mobile.ebs.ui.registration.StartRngBioRegistrationFragment

/**
 * Компонент презентеров и фрагментов
 */

@Subcomponent
interface UiComponent {

    /**
     * Билдер [UiComponent]
     */

    @Subcomponent.Builder
    interface Builder {
        fun build(): UiComponent
    }

    fun authPresenter(): AuthPresenter

    fun certificatePresenter(): CertificatePresenter

    fun injectPersonalData(fragment: PersonalDataFragment)

    fun injectPersonalDataAgreement(fragment: PersonalDataAgreementFragment)

    fun injectEsiaAuthRegistration(fragment: EsiaAuthRegistrationFragment)

    fun injectStartRngBioRegistration(fragment: StartRngBioRegistrationFragment)

    fun injectPinCodeInput(fragment: PinCodeInputFragment)

    fun injectError(fragment: ErrorFragment)
}
