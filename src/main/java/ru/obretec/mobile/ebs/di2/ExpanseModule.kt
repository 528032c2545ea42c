/*
 * Wires the version check. Retrofit creates the VersionApi proxy (imported as IExpanseApi), and
 * ExpanseRepository pairs it with KeyStorage. AppVersionChecker then combines that repository with
 * ParamsInteractor and the schedulers.
 */
package ru.obretec.mobile.ebs.di2

import dagger.Module
import dagger.Provides
import app.rx.Schedulers
import sdk.core.base.data.storage.api.KeyStorage
import app.version.check.VersionChecker
import app.version.repo.VersionRepository
import app.api.VersionApi as IExpanseApi
import app.version.AppVersionChecker
import app.expanse.ExpanseRepository
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import retrofit2.Retrofit

@Module
class ExpanseModule {

    @Provides
    fun provideExpanseApi(retrofit: Retrofit): IExpanseApi {
        // retrofit.create returns a proxy whose calls are built from the interface's annotations
        // plus the shared Retrofit instance's base URL and converters.
        return retrofit.create(IExpanseApi::class.java)
    }

    @Provides
    fun provideExpanseInteractor(
        expanseRepository: VersionRepository,
        paramsInteractor: ParamsInteractor,
        schedulersProvider: Schedulers
    ): VersionChecker {
        return AppVersionChecker(expanseRepository, paramsInteractor, schedulersProvider)
    }

    @Provides
    fun provideExpanseRepository(
        expanseApi: IExpanseApi,
        secKeyStorage: KeyStorage
    ): VersionRepository {
        return ExpanseRepository(expanseApi, secKeyStorage)
    }
}
