/*
 * Builds the process variant of the verification flow. VerificationFlowInteractor receives session
 * state, registration, device params, the VerificationSessionService, a VersionChecker, a
 * PermissionHandler and schedulers. ProcessVerificationPresenter gets Router and ErrorHandler.
 * Compared with the VerificationServiceImpl in AdapterModule, the interactor takes the same inputs
 * in the same order, minus the AdapterInteractor.
 */
package ru.obretec.mobile.ebs.di.presenters

import app.auth.state.SessionState
import app.version.check.VersionChecker
import app.registration.service.RegistrationRepository
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import app.rx.Schedulers
import permission.manager.PermissionHandler
import verification.session.api.VerificationSessionService
import lib.mobile.sdk.biometry.flow.common.interactor.VerificationService
import app.verification.impl2.VerificationFlowInteractor
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import ru.obretec.mobile.ebs.core.component.navigation.Router

class ProcessModule {

    fun provideProcessInteractor(
        appInteractor: SessionState,
        registrationInteractor: RegistrationRepository,
        paramsInteractor: ParamsInteractor,
        ebsInteractor: VerificationSessionService,
        expanseInteractor: VersionChecker,
        permissionManager: PermissionHandler,
        schedulersProvider: Schedulers

    ): VerificationService {
        // The seven arguments are passed positionally in parameter order. The parameters named
        // expanseInteractor and ebsInteractor carry the VersionChecker and the
        // VerificationSessionService.
        return VerificationFlowInteractor(
            appInteractor,
            registrationInteractor,
            paramsInteractor,
            ebsInteractor,
            expanseInteractor,
            permissionManager,
            schedulersProvider
        )
    }

    fun provideErrorRouter(
        router: Router,
        errorHandler: ErrorHandler
    ): VerificationPresenterContract {
        // The presenter class is named by its full package path because it is not imported.
        return ru.obretec.mobile.ebs.ui.verification.navigation.process.ProcessVerificationPresenter(router, errorHandler)
    }
}
