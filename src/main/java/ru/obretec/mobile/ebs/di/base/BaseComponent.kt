/*
 * Root Dagger component with no modules; its provision methods expose the Context, resource and
 * file managers, schedulers, permission handler, lifecycle provider and network component.
 * AppComponent, which names it as a dependency, can use only these types.
 */
package ru.obretec.mobile.ebs.di.base

import android.content.Context
import dagger.Component
import app.rx.Schedulers
import app.cache.FileManager
import app.cache.ResourceManager
import permission.manager.PermissionHandler
import ru.obretec.ebs.common.network.NetworkComponent
import ru.obretec.mobile.ebs.BaseApplication
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider

/**
 * Приложение
 */

@Component
interface BaseComponent {

    fun context(): Context

    fun storage(): ResourceManager

    fun keyStore(): FileManager

    fun schedulers(): Schedulers

    fun preferences(): PermissionHandler

    fun appLifecycle(): AppLifecycleProvider

    fun networkConfig(): NetworkComponent

    fun inject(app: BaseApplication)
}
