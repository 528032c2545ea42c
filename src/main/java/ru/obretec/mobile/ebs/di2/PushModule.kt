/*
 * Wires push handling. A Retrofit proxy of PushRemoteApi and KeyStorage form PushRepositoryImpl,
 * and PushPresenter, bound as PushView, uses that repository with the schedulers and the
 * SessionState.
 */
package ru.obretec.mobile.ebs.di2

import dagger.Module
import dagger.Provides
import app.rx.Schedulers
import sdk.core.base.data.storage.api.KeyStorage
import app.auth.state.SessionState
import app.push.data.remote.PushRemoteApi as IPushRemoteApi
import app.push.presenter.PushView
import app.push.presenter.PushPresenter
import app.push.repository.PushRepository
import app.push.repository.PushRepositoryImpl
import retrofit2.Retrofit

@Module
class PushModule {

    @Provides
    fun providePushInteractor(
        pushRepository: PushRepository,
        appInteractor: SessionState,
        schedulers: Schedulers
    ): PushView {
        // PushPresenter takes the schedulers before the session state, the reverse of this
        // method's parameter order.
        return PushPresenter(
            pushRepository,
            schedulers,
            appInteractor
        )
    }

    @Provides
    fun providePushApi(retrofit: Retrofit): IPushRemoteApi {
        return retrofit.create(IPushRemoteApi::class.java)
    }

    @Provides
    fun providePushRepository(
        pushRemoteApi: IPushRemoteApi,
        keyStorage: KeyStorage
    ): PushRepository {
        return PushRepositoryImpl(
            pushRemoteApi,
            keyStorage
        )
    }
}
