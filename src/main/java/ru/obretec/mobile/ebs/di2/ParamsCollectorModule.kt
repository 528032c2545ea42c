/*
 * Assembles collection of device, user and app parameters. The configurator wraps the feature
 * flags. The collector combines the configurator with the context, a root-check toggle and the
 * permission handler. The repository reads through the collector, and the interactor adds the
 * schedulers and session state. Each method builds a new object per call, so callers must pass the
 * same instances down the chain to share them.
 */
package ru.obretec.mobile.ebs.di2

import android.content.Context
import app.rx.Schedulers
import app.auth.state.SessionState
import app.flags.FeatureFlags
import sdk.ebs.core.feature.params.device.collector.ParamsCollector
import sdk.ebs.core.feature.params.device.interactor.ParamsInteractor
import sdk.ebs.core.feature.params.device.repository.ParamsRepository
import sdk.ebs.core.feature.params.config.collector.ParamsCollectorConfigurator
import app.sdk.core.domain.params.impl.collector.ParamsCollectorImpl
import app.sdk.core.domain.params.impl.interactor.ParamsInteractorImpl
import app.sdk.core.domain.params.impl.repository.ParamsRepositoryImpl
import permission.manager.PermissionHandler
import util.flags.Toggle
import ru.obretec.mobile.ebs.dev.delegate.DevSettingsDelegate

/**
 * Модуль взаимодействия с параметрами устройства, пользователя и приложения для сбора.
 */
class ParamsCollectorModule {

    fun createParamsCollector(
        context: Context,
        rootVerificator: Toggle,
        permissionManager: PermissionHandler,
        paramsCollectorConfigurator: ParamsCollectorConfigurator
    ): ParamsCollector = ParamsCollectorImpl(
            context,
            rootVerificator,
            permissionManager,
            paramsCollectorConfigurator
        )

    fun createParamsRepository(
        paramsCollector: ParamsCollector
    ): ParamsRepository {
        return ParamsRepositoryImpl(paramsCollector)
    }

    fun createParamsInteractor(
        paramsRepository: ParamsRepository,
        schedulers: Schedulers,
        appInteractor: SessionState
    ): ParamsInteractor = ParamsInteractorImpl(
            paramsRepository,
            schedulers,
            appInteractor
        )

    fun createParamsCollectorConfigurator(
        devProcessor: FeatureFlags
    ): ParamsCollectorConfigurator {
        // DevSettingsDelegate serves as the configurator, so collection settings derive from the
        // feature flags.
        return DevSettingsDelegate(devProcessor)
    }
}
