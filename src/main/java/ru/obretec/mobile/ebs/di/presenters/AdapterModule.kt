/*
 * Wires the adapter variant of the biometric verification flow, from the network layer up to the
 * presenter. Session state and a RequestDecorator build both an AdapterProvider and a
 * ResultLoader, and EsiaSessionStore combines these with a KeyStorage. That EsiaSessionApi feeds
 * AdapterInteractorImpl, and the resulting AdapterInteractor is one of eight inputs to
 * VerificationServiceImpl. Providers must run from the network end upward, since each step takes
 * the previous step's result. The presenter contract is built separately from Router and
 * ErrorHandler.
 */
package ru.obretec.mobile.ebs.di.presenters

import app.auth.state.SessionState
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import sdk.core.base.data.storage.api.KeyStorage
import permission.manager.PermissionHandler
import app.version.check.VersionChecker
import app.registration.service.RegistrationRepository
import app.rx.Schedulers
import lib.mobile.sdk.biometry.adapter.domain.interactor.AdapterInteractor
import lib.mobile.sdk.biometry.adapter.data.network.provider.AdapterProvider
import lib.mobile.sdk.biometry.adapter.data.network.provider.AdapterProviderImpl
import app.api.provider.ResultLoader
import app.api.provider.ResultLoaderImpl
import lib.mobile.sdk.biometry.adapter.data.interactor.AdapterInteractorImpl
import esia.session.adapter.EsiaSessionApi
import esia.session.adapter.EsiaSessionStore
import verification.session.api.VerificationSessionService
import lib.mobile.sdk.biometry.flow.adapter.interactor.VerificationServiceImpl
import lib.mobile.sdk.biometry.flow.common.interactor.VerificationService
import ru.obretec.ebs.common.network.RequestDecorator
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import ru.obretec.mobile.ebs.core.component.navigation.Router

class AdapterModule {

    fun provideAdapterInteractor(
        adapterRepository: EsiaSessionApi,
        appInteractor: SessionState,
        paramInteractor: ParamsInteractor
    ): AdapterInteractor {
        return AdapterInteractorImpl(adapterRepository, appInteractor, paramInteractor)
    }

    /**
     * EsiaSessionStore takes two network-side sources plus local storage. The argument named
     * ebsSessionProvider is the ResultLoader from provideEbsSessionProvider.
     */
    fun provideAdapterRepository(
        adapterProvider: AdapterProvider,
        ebsSessionProvider: ResultLoader,
        keyStorage: KeyStorage
    ): EsiaSessionApi {
        return EsiaSessionStore(adapterProvider, ebsSessionProvider, keyStorage)
    }

    /**
     * AdapterProviderImpl and ResultLoaderImpl are built from the same two inputs, so one
     * RequestDecorator configures both objects.
     */
    fun provideAdapterProvider(
        appInteractor: SessionState,
        okHttpConfigurator: RequestDecorator
    ): AdapterProvider =
        AdapterProviderImpl(appInteractor, okHttpConfigurator)

    fun provideEbsSessionProvider(
        appInteractor: SessionState,
        okHttpConfigurator: RequestDecorator
    ): ResultLoader {
        return ResultLoaderImpl(appInteractor, okHttpConfigurator)
    }

    /**
     * The ebsInteractor argument is a VerificationSessionService, which EbsModule and
     * EbsRepositoryModule each provide.
     */
    fun provideSessionInteractor(
        appInteractor: SessionState,
        registrationInteractor: RegistrationRepository,
        paramsInteractor: ParamsInteractor,
        adapterInteractor: AdapterInteractor,
        ebsInteractor: VerificationSessionService,
        expanseInteractor: VersionChecker,
        permissionManager: PermissionHandler,
        schedulersProvider: Schedulers

    ): VerificationService {
        return VerificationServiceImpl(
            appInteractor,
            registrationInteractor,
            paramsInteractor,
            adapterInteractor,
            ebsInteractor,
            expanseInteractor,
            permissionManager,
            schedulersProvider
        )
    }

    fun provideRouter(
        router: Router,
        errorHandler: ErrorHandler
    ): VerificationPresenterContract {
        // VerificationPresenter is named by its full package path because it is not imported.
        return ru.obretec.mobile.ebs.ui.verification.navigation.adapter.VerificationPresenter(router, errorHandler)
    }
}
