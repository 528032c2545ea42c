/*
 * Builds the liveness verification chain in three steps. RetrofitApiProvider is made from session
 * state and a RequestDecorator. EbsLivenessRepository then takes that ApiProvider plus a
 * KeyStorage and a FileManager. Finally, EbsVerificationInteractor wraps the repository with
 * session state and device params. Each provider takes the previous one's result, so they must be
 * created in that order. The resulting VerificationSessionService is the ebsInteractor argument
 * that the verification-service providers in the other modules take.
 */
package ru.obretec.mobile.ebs.di.presenters

import app.cache.FileManager
import sdk.core.base.data.storage.api.KeyStorage
import app.auth.state.SessionState
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import verification.session.api.VerificationSessionService
import verification.storage.VerificationStorage
import lib.mobile.sdk.biometry.ebs.remote.network.provider.ApiProvider
import verification.provider.RetrofitApiProvider
import ebs.verification.impl.EbsVerificationInteractor
import ru.obdafen.liveness.session.EbsLivenessRepository
import ru.obretec.ebs.common.network.RequestDecorator

/**
 *  Модуль, содержащий методы-провайдеры для работы с ЕБС
 */

class EbsModule {

    fun provideEbsInteractor(
        ebsRepository: VerificationStorage,
        appInteractor: SessionState,
        paramsInteractor: ParamsInteractor
    ): VerificationSessionService {
        return EbsVerificationInteractor(ebsRepository, appInteractor, paramsInteractor)
    }

    fun provideEbsRepository(
        ebsApiProvider: ApiProvider,
        keyStorage: KeyStorage,
        fileManager: FileManager
    ): VerificationStorage {
        return EbsLivenessRepository(ebsApiProvider, keyStorage, fileManager)
    }

    fun provideEbsApiProvider(
        appInteractor: SessionState,
        okHttpConfigurator: RequestDecorator
    ): ApiProvider {
        return RetrofitApiProvider(appInteractor, okHttpConfigurator)
    }
}
