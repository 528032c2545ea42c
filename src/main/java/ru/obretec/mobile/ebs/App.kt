/*
 * Application subclass that takes its debug flag from BuildConfig.DEBUG and sends Timber logging
 * through a CrashlyticsTree.
 */
package ru.obretec.mobile.ebs

import ru.obretec.mobile.ebs.logging.CrashlyticsTree
import timber.log.Timber

/**
 * Приложение
 */
class App : BaseApplication() {

    override val debuggable = BuildConfig.DEBUG

    override fun initLogger() {
        Timber.plant(CrashlyticsTree())
    }
}
