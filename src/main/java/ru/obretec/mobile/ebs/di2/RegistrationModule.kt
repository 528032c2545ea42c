/*
 * Wires registration. Retrofit creates IRegistrationApi, and RegistrationRepositoryImpl wraps it
 * with storage and analytics as the remote source. RegistrationFlowImpl then combines that source
 * with PersonRepository, SessionState and ParamsInteractor into the RegistrationRepository that
 * AppComponent exposes.
 */
package ru.obretec.mobile.ebs.di2

import dagger.Module
import dagger.Provides
import app.auth.state.SessionState
import app.person.repository.PersonRepository
import app.registration.service.RegistrationRepository
import app.registration.remote.RegistrationRemoteSource
import app.ui.events.EventTracker
import lib.mobile.kit.feature.data.registration.remote.api.IRegistrationApi
import registration.impl.RegistrationFlowImpl
import registration.impl2.RegistrationRepositoryImpl
import app.rx.Schedulers
import sdk.core.base.data.storage.api.KeyStorage
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import retrofit2.Retrofit

@Module
class RegistrationModule {

    @Provides
    fun provideRegistrationApi(retrofit: Retrofit): IRegistrationApi {
        return retrofit.create(IRegistrationApi::class.java)
    }

    @Provides
    fun provideRegistrationInteractor(
        registrationRepository: RegistrationRemoteSource,
        personRepository: PersonRepository,
        schedulersProvider: Schedulers,
        appInteractor: SessionState,
        paramsInteractor: ParamsInteractor
    ): RegistrationRepository {
        // The constructor order differs from this method's parameters: the schedulers go last,
        // after the session state and the params interactor.
        return RegistrationFlowImpl(
            registrationRepository,
            personRepository,
            appInteractor,
            paramsInteractor,
            schedulersProvider
        )
    }

    /**
     * Unscoped like the rest of this module, so each RegistrationFlowImpl built above receives its
     * own remote source instance.
     */
    @Provides
    fun provideRegistrationRepository(
        registrationApi: IRegistrationApi,
        keyStorage: KeyStorage,
        secKeyStorage: KeyStorage,
        analyticsManager: EventTracker
    ): RegistrationRemoteSource {
        return RegistrationRepositoryImpl(
            registrationApi,
            keyStorage,
            secKeyStorage,
            analyticsManager
        )
    }
}
