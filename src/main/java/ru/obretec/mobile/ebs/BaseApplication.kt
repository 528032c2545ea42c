/*
 * Base Application whose onCreate sets up logging, the RxJava error handler and ThreeTen time
 * data, then builds the DI holder, injects itself, registers the process lifecycle observer and
 * wires the app interactors. Subclasses supply initLogger and debuggable. The order matters:
 * injector must exist before inject(this), and appLifecycleObserver is set only by that injection,
 * so addObserver has to follow it. Six accessors all return one AppComponents wrapper that is
 * built lazily.
 */
package ru.obretec.mobile.ebs

import android.app.Application
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import io.reactivex.plugins.RxJavaPlugins
import javax.inject.Inject
import com.jakewharton.threetenabp.AndroidThreeTen
import ru.obretec.mobile.ebs.errors.ErrorMappers
import ru.obretec.mobile.ebs.appLifecycle.AppLifecycleProvider
import ru.obretec.mobile.ebs.errors.UnknownHostErrorMapper
import ru.obretec.mobile.ebs.di.DiComponentsProvider
import ru.obretec.mobile.ebs.di.DiComponentsImpl
import ru.obretec.mobile.ebs.di.AppComponents

/**
 * Базовое приложение
 */
abstract class BaseApplication : Application() {

    lateinit var injector: DiComponentsProvider

    @Inject
    lateinit var appLifecycleObserver: AppLifecycleProvider

    /**
     * Read in setupComponents and passed to appInteractor().setDebugStatus. The base default is
     * false, and App overrides it.
     */
    open val debuggable = false

    override fun onCreate() {
        super.onCreate()
        // Runs first, so Timber calls made by the later steps already reach the planted tree.
        this.initLogger()
        this.initRxErrorHandler()
        this.initAnalytics()
        this.createInjector()
        this.disableWebViewDebugging()
        // Must follow createInjector, because reading the lateinit injector earlier throws
        // UninitializedPropertyAccessException. This call fills appLifecycleObserver.
        this.injector.getCoreComponent().inject(this)
        // appLifecycleObserver is set only by the injection above, so this line cannot move before
        // it.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
        this.setupComponents()
    }

    private fun initAnalytics() {
        AndroidThreeTen.init(this)
    }

    /**
     * Инициализирует коспоненты даггера
     */
    private fun setupComponents() {
        this.injector.getAppComponent().apply {
            // Both unlock and lock events re-link the push token through pushInteractor.
            this.eventInteractor().addUnlockListener { this.pushInteractor().linkPushToken() }
            this.eventInteractor().addLockListener { this.pushInteractor().linkPushToken() }
            this.appInteractor().setDebugStatus(this@BaseApplication.debuggable)
            this.appInteractor().scheduleWorkers()
        }
    }

    /**
     * Внедряет зависимости
     */
    private fun createInjector() {
        this.injector = DiComponentsImpl.Builder()
            .apply { application(this@BaseApplication) }
            .build()
    }

    /** The DI components under the names the screens use (see [AppComponents]). */
    private val components by lazy { AppComponents(injector) }

    /**
     * All six accessors return the same AppComponents instance, built on first use from injector,
     * so none of them may be called before createInjector has run.
     */
    fun appComponent(): AppComponents = components
    fun component(): AppComponents = components
    fun componentProvider(): AppComponents = components
    fun screensComponent(): AppComponents = components
    fun data(): AppComponents = components
    fun verificationComponent(): AppComponents = components

    /**
     * Empty by default. App overrides it to plant a Timber tree.
     */
    open fun initLogger() {}

    private fun initRxErrorHandler() {
        // Registers an UnknownHostErrorMapper, then sends RxJava errors that reach the global
        // plugin to UndeliverableHandler, which logs UndeliverableException and rethrows anything
        // else.
        ErrorMappers.register(UnknownHostErrorMapper())
        RxJavaPlugins.setErrorHandler(UndeliverableHandler)
    }

    private fun disableWebViewDebugging() {
        // Turns off inspection of WebView contents for the whole process, whatever the build type.
        WebView.setWebContentsDebuggingEnabled(false)
    }
}
