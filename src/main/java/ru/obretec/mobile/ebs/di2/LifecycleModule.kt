/*
 * Exposes app lifecycle handling as LockCallbacks, implemented by LocationTrackingController,
 * which receives the context, the permission handler and the lifecycle provider.
 */
package ru.obretec.mobile.ebs.di2

import android.content.Context
import app.lock.LockCallbacks
import permission.manager.PermissionHandler
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider
import ru.obretec.mobile.ebs.location.LocationTrackingController

/**
 * Модуль отслеживания жизненного цикла приложения
 */
class LifecycleModule {

    fun createLifecycleInteractor(
        context: Context,
        permissionManager: PermissionHandler,
        appLifecycle: AppLifecycleProvider,
    ): LockCallbacks = LocationTrackingController(context, permissionManager, appLifecycle)
}
