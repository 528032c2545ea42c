/*
 * Supplies the app lifecycle dependency: each call builds a new AppLifecycleObserver and exposes
 * it only through the AppLifecycleProvider type.
 */
package ru.obretec.mobile.ebs.di.app2

import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleObserver
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider

/**
 * Создаёт непосредственно сам объект [AppLifecycleProvider]
 */
class AppLifecycleModule {
    fun provideAppLifecycleObserver(): AppLifecycleProvider = AppLifecycleObserver()
}
