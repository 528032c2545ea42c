package ru.obretec.mobile.ebs.di.base

import android.content.Context
import dagger.Component
import lib.mobile.kit.common.rx.schedulers.Schedulers
import lib.mobile.kit.common.storage.api.FileManager
import lib.mobile.kit.common.storage.api.ResourceManager
import permission.manager.PermissionHandler
import ru.obretec.ebs.common.network.NetworkComponent
import ru.obretec.mobile.ebs.BaseApplication
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider

/**
 * Приложение
 */

@Component
interface BaseComponent {

    /**
     * These provision methods are the only BaseComponent bindings that AppComponent's modules can
     * receive through the dependency.
     */
    fun context(): Context

    fun storage(): ResourceManager

    fun keyStore(): FileManager

    fun schedulers(): Schedulers

    fun preferences(): PermissionHandler

    fun appLifecycle(): AppLifecycleProvider

    fun networkConfig(): NetworkComponent

    /**
     * Fills only members declared on BaseApplication, not those of a subclass.
     */
    fun inject(app: BaseApplication)
}
