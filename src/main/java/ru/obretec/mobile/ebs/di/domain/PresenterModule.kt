/*
 * Builds the presenters for the auth, registration, certificate, personal-data, PIN and error
 * screens by passing the given collaborators into their constructors. The module keeps no state,
 * so each call makes a new presenter, and any sharing of Router, RegistrationRepository,
 * EventTracker or SessionState is up to the caller. provideErrorHandler builds the
 * BlockedUserErrorHandler that most other providers take, so that handler must be obtained first.
 */
package ru.obretec.mobile.ebs.di.domain

import app.auth.state.SessionState
import app.auth.writer.KeyValueWriter
import app.push.presenter.PushFilter
import app.registration.service.RegistrationRepository
import app.ui.events.EventTracker
import app.cache.ResourceManager
import app.rx.Schedulers
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth
import ru.obretec.mobile.ebs.presentation.auth.AuthPresenter
import ru.obretec.mobile.ebs.presentation.certificate.CertificatePresenter
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorHandler
import ru.obretec.mobile.ebs.presentation.error.BlockedUserErrorPresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorPresenter
import ru.obretec.mobile.ebs.presentation.person.PersonalDataAgreementPresenter
import ru.obretec.mobile.ebs.presentation.person.PersonalDataPresenter
import ru.obretec.mobile.ebs.presentation.pin.PinCodeInputPresenter
import ru.obretec.mobile.ebs.presentation.registration.EsiaAuthRegistrationPresenter
import ru.obretec.mobile.ebs.presentation.registration.StartRngBioRegistrationPresenter
import ru.obretec.mobile.ebs.modules.pio.interactor.PioInteractor
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.ebs.security.skzi.api.IndexOperations

class PresenterModule {
    /**
     * The auth presenter needs only session state, event tracking and navigation, and unlike most
     * presenters here takes no error handler.
     */
    fun provideAuthPresenter(
        appInteractor: SessionState,
        analyticsManager: EventTracker,
        router: Router
    ): AuthPresenter = AuthPresenter(appInteractor, analyticsManager, router)

    /**
     * Forwards its five arguments in declared order, so the certificate presenter gets both the
     * registration repository and the key-value writer.
     */
    fun provideCertificatePresenter(
        router: Router,
        interactor: RegistrationRepository,
        appHandler: KeyValueWriter,
        errorHandler: BlockedUserErrorHandler,
        analyticsManager: EventTracker
    ): CertificatePresenter =
        CertificatePresenter(
            router,
            interactor,
            appHandler,
            errorHandler,
            analyticsManager
        )

    /**
     * Same five collaborator types as the certificate presenter, but in a different positional
     * order: the writer and tracker come before the repository, and the handler is last.
     */
    fun provideErrorPresenter(
        router: Router,
        appHandler: KeyValueWriter,
        analyticsManager: EventTracker,
        registrationInteractor: RegistrationRepository,
        errorHandler: BlockedUserErrorHandler
    ): ErrorPresenter =
        ErrorPresenter(
            router,
            appHandler,
            analyticsManager,
            registrationInteractor,
            errorHandler
        )

    /**
     * The smallest presenter here: navigation, the registration repository and the blocked-user
     * handler, with no event tracking.
     */
    fun provideEsiaAuthRegistrationPresenter(
        router: Router,
        interactor: RegistrationRepository,
        errorHandler: BlockedUserErrorHandler,
    ): EsiaAuthRegistrationPresenter =
        EsiaAuthRegistrationPresenter(router, interactor, errorHandler)

    /**
     * Takes the same five types, in the same order, as providePersonalDataPresenter, so the two
     * personal-data screens share one dependency set.
     */
    fun providePersonalDataAgreementPresenter(
        router: Router,
        registrationInteractor: RegistrationRepository,
        analyticsManager: EventTracker,
        errorHandler: BlockedUserErrorHandler,
        appInteractor: SessionState
    ): PersonalDataAgreementPresenter =
        PersonalDataAgreementPresenter(
            router,
            registrationInteractor,
            analyticsManager,
            errorHandler,
            appInteractor
        )

    fun providePersonalDataPresenter(
        router: Router,
        registrationInteractor: RegistrationRepository,
        analyticsManager: EventTracker,
        errorHandler: BlockedUserErrorHandler,
        appInteractor: SessionState
    ): PersonalDataPresenter =
        PersonalDataPresenter(
            router,
            registrationInteractor,
            analyticsManager,
            errorHandler,
            appInteractor
        )

    /**
     * The constructor takes its arguments in a different order from this method's parameter list:
     * biometric auth goes third, before the error handler and push filter.
     */
    fun providePinCodeInputPresenter(
        router: Router,
        pioInteractor: PioInteractor,
        errorHandler: BlockedUserErrorHandler,
        pushHandler: PushFilter,
        bioInteractor: BiometricAuth,
        appInteractor: SessionState,
        analyticsManager: EventTracker
    ): PinCodeInputPresenter =
        PinCodeInputPresenter(
            router,
            pioInteractor,
            bioInteractor,
            errorHandler,
            pushHandler,
            appInteractor,
            analyticsManager
        )

    /**
     * The only provider here that makes a collaborator rather than a screen presenter: it wraps a
     * ResourceManager in a BlockedUserErrorPresenter, typed as the handler interface that seven
     * other providers accept.
     */
    fun provideErrorHandler(
        resourceManager: ResourceManager
    ): BlockedUserErrorHandler =
        BlockedUserErrorPresenter(
            resourceManager
        )

    /**
     * The only presenter given Schedulers, along with an IndexOperations instance passed as
     * rngBioProvider; all six arguments keep their declared order.
     */
    fun provideStartRngBioRegistrationPresenter(
        router: Router,
        interactor: RegistrationRepository,
        rngBioProvider: IndexOperations,
        errorHandler: BlockedUserErrorHandler,
        schedulers: Schedulers,
        analyticsManager: EventTracker
    ): StartRngBioRegistrationPresenter =
        StartRngBioRegistrationPresenter(
            router,
            interactor,
            rngBioProvider,
            errorHandler,
            schedulers,
            analyticsManager
        )
}
