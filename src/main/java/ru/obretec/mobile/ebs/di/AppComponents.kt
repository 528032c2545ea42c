/*
 * Maps every name a screen may call onto one of three lookups on provider: the user component, the
 * registration component, or the verification component for a given input. Nothing is cached,
 * because each call reads the provider again. The nested injectors only forward each screen type's
 * inject call to the matching component method, chosen by overload at compile time.
 */
package ru.obretec.mobile.ebs.di

import ru.obretec.mobile.ebs.ui.ebs.EsiaAuthEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.BioStartEbsFragment
import ru.obretec.mobile.ebs.ui.registration.EsiaAuthRegistrationFragment
import ru.obretec.mobile.ebs.di.component.MainComponent
import ru.obretec.mobile.ebs.di.component.UiComponent
import ru.obretec.mobile.ebs.di.feature.EbsFragmentsComponent
import ru.obretec.mobile.ebs.ui.ebs.AuthEbsActivity
import ru.obretec.mobile.ebs.ui.ebs.BioRecordEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.BioSendEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.StartEbsFragment
import ru.obretec.mobile.ebs.ui.error.ErrorFragment
import ru.obretec.mobile.ebs.ui.person.PersonalDataAgreementFragment
import ru.obretec.mobile.ebs.ui.person.PersonalDataFragment
import ru.obretec.mobile.ebs.ui.pin.PinCodeInputFragment
import ru.obretec.mobile.ebs.ui.registration.StartRngBioRegistrationFragment
import verification.base.model.VerificationInput

/**
 * The names screens reach the DI components by (BaseApplication.appComponent() and the like). Every one
 * leads to a component of [provider]: the user's screens to its MainComponent, registration and PIN
 * screens to its UiComponent, the verification screens to the verification component of their input.
 */
class AppComponents(private val provider: DiComponentsProvider) {

    /**
     * These are getters, not stored values, so every access asks provider again and sees whatever
     * component it holds at that moment.
     */
    private val main: MainComponent get() = provider.getUserPresentComponent()
    private val ui: UiComponent get() = provider.getRegistrationComponent()

    /**
     * These eight names, and create() below, differ only for their callers; all of them return the
     * same MainComponent.
     */
    fun presenterComponent(): MainComponent = main
    fun presentationComponent(): MainComponent = main
    fun presentersComponent(): MainComponent = main
    fun servicesComponent(): MainComponent = main
    fun partnersComponent(): MainComponent = main
    fun storiesComponent(): MainComponent = main
    fun helpComponent(): MainComponent = main
    fun aboutComponent(): MainComponent = main
    /** OmniChat's form: data().create(). */
    fun create(): MainComponent = main

    /**
     * Despite its name, mainComponent returns the UiComponent, the same one authComponent returns.
     */
    fun authComponent(): UiComponent = ui
    fun mainComponent(): UiComponent = ui
    /**
     * Each call wraps the UiComponent read at that moment in a new RegistrationInjector; the
     * wrapper holds no other state.
     */
    fun personComponent(): RegistrationInjector = RegistrationInjector(ui)
    fun screenComponent(): RegistrationInjector = RegistrationInjector(ui)
    fun errorComponent(): RegistrationInjector = RegistrationInjector(ui)
    fun registrationComponent(): RegistrationInjector = RegistrationInjector(ui)
    fun fragmentComponent(): RegistrationInjector = RegistrationInjector(ui)

    /**
     * Each call asks provider for the component of this input; whether equal inputs share one
     * component is up to provider.
     */
    fun verificationComponent(input: VerificationInput): VerificationInjector =
        VerificationInjector(provider.getVerificationComponent(input))

    /** AuthEbsActivity's form: authEbsComponent().create(input).inject(activity). */
    fun authEbsComponent(): AppComponents = this
    /**
     * This overload is told apart from create() by its input parameter and returns a verification
     * injector, so create(input).inject(activity) reaches injectAuthEbsActivity.
     */
    fun create(input: VerificationInput): VerificationInjector = verificationComponent(input)
    fun withInput(input: VerificationInput): VerificationInjector = verificationComponent(input)
    fun externalInput(input: VerificationInput): VerificationInjector = verificationComponent(input)

    /** Injects the registration, PIN and error screens through the UiComponent. */
    class RegistrationInjector(private val ui: UiComponent) {
        // The inject overloads below are picked by the fragment's declared type, so a fragment
        // must be passed as its own class to reach its UiComponent method.
        fun injectPersonalDataFragment(fragment: PersonalDataFragment) = ui.injectPersonalData(fragment)
        fun injectPersonalDataAgreementFragment(fragment: PersonalDataAgreementFragment) = ui.injectPersonalDataAgreement(fragment)
        fun inject(fragment: PinCodeInputFragment) = ui.injectPinCodeInput(fragment)
        fun inject(fragment: ErrorFragment) = ui.injectError(fragment)
        fun inject(fragment: StartRngBioRegistrationFragment) = ui.injectStartRngBioRegistration(fragment)
        fun inject(fragment: EsiaAuthRegistrationFragment) = ui.injectEsiaAuthRegistration(fragment)
    }

    /** Injects the verification screens through the verification component of their input. */
    class VerificationInjector(private val component: EbsFragmentsComponent) {
        /**
         * As in RegistrationInjector, the declared type of the argument selects which component
         * method runs.
         */
        fun inject(activity: AuthEbsActivity) = component.injectAuthEbsActivity(activity)
        fun inject(fragment: StartEbsFragment) = component.injectStartEbs(fragment)
        fun inject(fragment: BioSendEbsFragment) = component.injectBioSend(fragment)
        fun inject(fragment: BioRecordEbsFragment) = component.injectBioRecord(fragment)
        fun inject(fragment: BioStartEbsFragment) = component.injectBioStart(fragment)
        fun inject(fragment: EsiaAuthEbsFragment) = component.injectEsiaAuthEbs(fragment)
    }
}
