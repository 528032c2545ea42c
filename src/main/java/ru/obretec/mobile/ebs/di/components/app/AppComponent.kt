/*
 * Central application graph. It takes a BaseComponent instance as a dependency, combines it with
 * seven modules and re-exports both inherited objects and module products. ScreenComponent and the
 * four feature components depend on it and see only the types listed here, so a new module binding
 * also needs a provision method below before screens can inject it. Build BaseComponent first,
 * then this component through appBase(), then its dependents through their appComponent() setters.
 */
package ru.obretec.mobile.ebs.di.components.app

import android.content.Context
import dagger.Component
import app.rx.Schedulers
import app.cache.Cache
import app.cache.FileManager
import sdk.core.base.data.storage.api.KeyStorage
import app.cache.ResourceManager
import permission.manager.PermissionHandler
import app.ui.events.EventTracker
import app.auth.writer.KeyValueWriter
import app.auth.state.SessionState
import app.flags.FeatureFlags
import app.lock.LockCallbacks
import app.version.check.VersionChecker
import app.person.source.PersonSource
import app.registration.service.RegistrationRepository
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import app.push.presenter.PushView
import retrofit2.Retrofit
import ru.terrakok.cicerone.NavigatorHolder
import ru.obretec.ebs.common.network.RequestDecorator
import ru.obretec.ebs.security.skzi.api.IndexOperations
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.base.VerificationHandler
import ru.obretec.mobile.ebs.di.base.BaseComponent
import ru.obretec.mobile.ebs.di2.ApplicationModule
import ru.obretec.mobile.ebs.di2.CoreModule
import ru.obretec.mobile.ebs.di2.ExpanseModule
import ru.obretec.mobile.ebs.di2.InstanceModule
import ru.obretec.mobile.ebs.di2.PushModule
import ru.obretec.mobile.ebs.di2.RegistrationModule
import ru.obretec.mobile.ebs.di2.UtilsModule
import ru.obretec.mobile.ebs.biometric.auth.BiometricAuth
import ru.obretec.mobile.ebs.session.SessionManager
import ru.obretec.mobile.ebs.presentation.error.ErrorHandler
import ru.obretec.mobile.ebs.service.LocationTrackerService
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.feature.interactor.details.Details
import ru.obretec.mobile.ebs.utils.domain.pio.PioInteractor

/**
 * Приложение
 */

@Component(
    dependencies = [BaseComponent::class],
    modules = [
        CoreModule::class,
        PushModule::class,
        RegistrationModule::class,
        UtilsModule::class,
        ExpanseModule::class,
        ApplicationModule::class,
        InstanceModule::class
    ]
)
interface AppComponent {

    /**
     * Билдер [AppComponent], общие зависимости
     */

    @Component.Builder
    interface Builder {
        /**
         * Required: the generated build() throws IllegalStateException if no BaseComponent was
         * supplied.
         */
        fun appBase(appBase: BaseComponent): Builder
        fun build(): AppComponent
    }

    /**
     * These five getters repeat BaseComponent's. Component dependencies are not transitive, so
     * without them the components depending on this one could not inject these types.
     */
    fun context(): Context

    fun storage(): ResourceManager

    fun keyStore(): FileManager

    fun localCache(): Cache

    fun schedulers(): Schedulers

    fun pushInteractor(): PushView

    /**
     * Bound in CoreModule to AppManagerImpl; PushModule and RegistrationModule also consume this
     * binding.
     */
    fun appInteractor(): SessionState

    fun registrationInteractor(): RegistrationRepository

    fun securityApi(): IndexOperations

    fun sessionStore(): PioInteractor

    fun keyStorage(): KeyStorage

    /** The session's stored registration (user, program id, completion), as the session state keeps it. */
    fun sessionPrefs(): app.auth.prefs.SessionPrefs

    fun networkClient(): RequestDecorator

    fun retrofit(): Retrofit


    fun deviceInfoProvider(): Router

    fun appLifecycleManager(): SessionManager

    fun preferences(): PermissionHandler

    fun personInteractor(): PersonSource

    fun deviceRepository(): KeyValueWriter

    fun errorHandler(): ErrorHandler

    /**
     * CoreModule provides this as DevProcessorImpl, which receives KeyStorage lazily.
     */
    fun devProcessor(): FeatureFlags

    /**
     * CoreModule's provider is unscoped, so each call yields a new DefaultVerificationHandler.
     */
    fun router(): VerificationHandler

    fun securityStore(): BiometricAuth

    fun analytics(): EventTracker

    fun authManager(): Details

    fun expanseInteractor(): VersionChecker

    fun injectSyncTask(task: BaseFragment)

    /**
     * Android instantiates the location service, so its fields must be injected on the created
     * instance through this method.
     */
    fun injectLocationService(service: LocationTrackerService)

    fun eventInteractor(): LockCallbacks

    fun gson(): com.google.gson.Gson
    fun navigatorHolder(): NavigatorHolder

    fun paramsInteractor(): ParamsInteractor
}
