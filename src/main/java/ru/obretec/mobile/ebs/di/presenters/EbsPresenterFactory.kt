/*
 * Builds the EBS presenters from dependencies supplied by the caller. The factory holds no state,
 * and each call creates a new presenter.
 */
package ru.obretec.mobile.ebs.di.presenters

import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import ru.obretec.mobile.ebs.presentation.ebs.AuthEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.BioRecordEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.BioSendEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.BioStartEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.EsiaAuthEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.StartEbsPresenter
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.core.component.navigation.Router
import app.ui.events.EventTracker
import app.registration.service.RegistrationRepository
import verification.flow.service.VerificationService

class EbsPresenterFactory {
    /**
     * The auth presenter needs only the verification service and the verification presenter
     * contract.
     */
    fun createAuthPresenter(
        interactor: VerificationService,
        router: VerificationPresenterContract
    ) = AuthEbsPresenter(interactor, router)

    /**
     * The bio-record presenter also takes the event tracker so it can report analytics.
     */
    fun createBioRecordPresenter(
        interactor: VerificationService,
        router: VerificationPresenterContract,
        analyticsManager: EventTracker
    ) = BioRecordEbsPresenter(interactor, router, analyticsManager)

    /**
     * The bio-send presenter is the only one here that also receives the RegistrationRepository,
     * along with the event tracker.
     */
    fun createBioSendPresenter(
        interactor: VerificationService,
        registrationInteractor: RegistrationRepository,
        router: VerificationPresenterContract,
        analyticsManager: EventTracker
    ) = BioSendEbsPresenter(interactor, registrationInteractor, router, analyticsManager)

    fun createBioStartPresenter(
        interactor: VerificationService,
        router: VerificationPresenterContract,
        analyticsManager: EventTracker
    ) = BioStartEbsPresenter(interactor, router, analyticsManager)

    /**
     * The ESIA auth presenter gets an ErrorHandler instead of an event tracker.
     */
    fun createEsiaAuthPresenter(
        interactor: VerificationService,
        router: VerificationPresenterContract,
        errorHandler: ErrorHandler
    ) = EsiaAuthEbsPresenter(interactor, router, errorHandler)

    /**
     * The start presenter is the only one that receives the base navigation Router as well as the
     * verification presenter contract.
     */
    fun createStartPresenter(
        interactor: VerificationService,
        router: VerificationPresenterContract,
        baseRouter: Router
    ) = StartEbsPresenter(interactor, router, baseRouter)
}
