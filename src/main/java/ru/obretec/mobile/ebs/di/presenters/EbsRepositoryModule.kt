/*
 * Builds a variant of the verification chain whose storage has no network provider.
 * VideoRecSessionProvider is made from KeyStorage and FileManager only, and
 * EbsVerificationProcessor wraps it with session state and device params. EbsFlowInteractor then
 * turns that VerificationSessionService, plus RegistrationRepository and schedulers, into a
 * VerificationService. The root presenter contract is built on its own from Router and
 * ErrorHandler.
 */
package ru.obretec.mobile.ebs.di.presenters

import app.rx.Schedulers
import app.cache.FileManager
import sdk.core.base.data.storage.api.KeyStorage
import app.auth.state.SessionState
import app.registration.service.RegistrationRepository
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import verification.session.api.VerificationSessionService
import verification.storage.VerificationStorage
import app.verification.impl.EbsVerificationProcessor
import app.verification.video.VideoRecSessionProvider
import lib.mobile.sdk.biometry.flow.common.interactor.VerificationService
import lib.mobile.sdk.biometry.flow.ebs.interactor.EbsFlowInteractor
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.verification.presenter.root.RootVerificationPresenter
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import ru.obretec.mobile.ebs.core.component.navigation.Router

/**
 *  Модуль, содержащий методы-провайдеры для создания репозитория ЕБС
 */

class EbsRepositoryModule {

    fun provideEbsRepositoryInteractor(
        ebsRepository: VerificationStorage,
        appInteractor: SessionState,
        paramInteractor: ParamsInteractor
    ): VerificationSessionService {
        return EbsVerificationProcessor(ebsRepository, appInteractor, paramInteractor)
    }

    /**
     * Unlike the VerificationStorage in EbsModule, this one is built without an ApiProvider.
     */
    fun provideEbsDataRepository(
        keyStorage: KeyStorage,
        fileManager: FileManager
    ): VerificationStorage {
        return VideoRecSessionProvider(keyStorage, fileManager)
    }

    /**
     * EbsFlowInteractor takes only three inputs, with no VersionChecker, PermissionHandler or
     * ParamsInteractor, unlike the VerificationService implementations in AdapterModule and
     * ProcessModule.
     */
    fun provideRegistrationDialogInteractor(
        ebsInteractor: VerificationSessionService,
        registrationInteractor: RegistrationRepository,
        schedulersProvider: Schedulers
    ): VerificationService {
        return EbsFlowInteractor(ebsInteractor, registrationInteractor, schedulersProvider)
    }

    fun provideRouterHandler(
        router: Router,
        errorHandler: ErrorHandler
    ): VerificationPresenterContract {
        return RootVerificationPresenter(router, errorHandler)
    }
}
