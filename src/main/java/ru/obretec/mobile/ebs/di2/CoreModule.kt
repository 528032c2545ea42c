/*
 * Builds the session and settings layer. KeyStorage feeds PrefsStorage as SessionPrefs, which
 * joins AppInfo, the cache, instance id, security and lock callbacks in AppManagerImpl as
 * SessionState. SessionManagerImpl then wraps that state with the lifecycle provider, schedulers
 * and feature flags. No provider here is scoped, so each injection point gets its own SessionState
 * and SessionManager objects.
 */
package ru.obretec.mobile.ebs.di2

import ru.obretec.mobile.ebs.BuildConfig
import android.content.Context
import dagger.Module
import dagger.Provides
import app.rx.Schedulers
import app.cache.Cache
import sdk.core.base.data.storage.api.KeyStorage
import app.ui.events.EventTracker
import app.model.info.AppInfo
import app.auth.state.SessionState
import app.auth.prefs.SessionPrefs
import app.auth.writer.KeyValueWriter
import app.flags.FeatureFlags
import app.lock.LockCallbacks
import app.instanceid.holder.InstanceIdHolder
import sdk.ebs.core.feature.params.device.collector.ParamsCollector
import app.settings.PrefsStorage
import app.clipboard.ClipboardAdapter
import app.registration.impl.AppManagerImpl
import security.api.SecurityInteractor
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider
import ru.obretec.mobile.ebs.base.VerificationHandler
import ru.obretec.mobile.ebs.dev.DevProcessorImpl
import ru.obretec.mobile.ebs.session.SessionManager
import ru.obretec.mobile.ebs.session.SessionManagerImpl
import ru.obretec.mobile.ebs.base.DefaultVerificationHandler

@Module
class CoreModule {

    /**
     * KeyValueWriter, exposed by AppComponent as deviceRepository, is bound to a ClipboardAdapter
     * created from the Context.
     */
    @Provides
    fun provideDeviceRepository(
        context: Context
    ): KeyValueWriter {
        return ClipboardAdapter(
            context
        )
    }

    /**
     * AppInfo mixes fixed literals, BuildConfig endpoints and values read from ParamsCollector,
     * with appVersion() filling two slots. The arguments are positional and several share a type,
     * so they must keep AppInfo's constructor order.
     */
    @Provides
    fun provideAppInfo(
        paramsCollector: ParamsCollector
    ) = AppInfo(
            "com.example.mobile.ebs.android",
            "prod",
            false,
            false,
            paramsCollector.appVersion(),
            paramsCollector.appVersion(),
            paramsCollector.osVersion(),
            paramsCollector.deviceModel(),
            BuildConfig.API_URL,
            "mob/",
            BuildConfig.EBS_API_URL,
            BuildConfig.EBS_API_HOST,
            paramsCollector.userAgent(),
            "application/vnd.ebs.v1.mobile.android+json",
            true,
            false,
            false,
            "ca_28082036"
    )

    @Provides
    fun provideAppInteractor(
        appRepository: SessionPrefs,
        appInfo: AppInfo,
        cache: Cache,
        schedulers: Schedulers,
        instanceInteractor: InstanceIdHolder,
        securityInteractor: SecurityInteractor,
        eventInteractor: LockCallbacks,
        analyticsManager: EventTracker
    ): SessionState {
        return AppManagerImpl(
            appRepository,
            appInfo,
            cache,
            schedulers,
            instanceInteractor,
            securityInteractor,
            eventInteractor,
            analyticsManager
        )
    }

    @Provides
    fun provideAppRepository(
        keyStorage: KeyStorage
    ): SessionPrefs {
        return PrefsStorage(keyStorage)
    }

    /**
     * dagger.Lazy delays creating KeyStorage until DevProcessorImpl first calls get(), then
     * returns that same instance on later calls.
     */
    @Provides
    fun provideDevProcessor(keyStorage: dagger.Lazy<KeyStorage>)
            : FeatureFlags = DevProcessorImpl(keyStorage)

    @Provides
    fun provideRouter(): VerificationHandler = DefaultVerificationHandler()

    /**
     * Needs SessionState from provideAppInteractor and FeatureFlags from provideDevProcessor.
     * Because both are unscoped, each SessionManager built here also builds a new AppManagerImpl.
     */
    @Provides
    fun provideAppLifecycleManager(
        appLifecycle: AppLifecycleProvider,
        appInteractor: SessionState,
        schedulers: Schedulers,
        devProcessor: FeatureFlags
    ): SessionManager {
        return SessionManagerImpl(
            appLifecycle,
            appInteractor,
            schedulers,
            devProcessor
        )
    }
}
