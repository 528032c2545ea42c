/*
 * Supplies the fallback verification wiring from RouterModule. The service is an empty interactor
 * built without app dependencies. The contract is the error navigator over device info and the app
 * error handler.
 */
package ru.obretec.mobile.ebs.di.feature

import ru.obretec.mobile.ebs.di.components.app.AppComponent
import ru.obretec.mobile.ebs.di.presenters.RouterModule
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import verification.flow.service.VerificationService

/** Any other input (not configured): Router module; every step ends on the error screens. */
class StartSubcomponentImpl private constructor(app: AppComponent) : VerificationSubcomponentImpl(app), StartSubcomponent {

    private val module = RouterModule()

    /**
     * The service takes no arguments from the app component, unlike the other three verification
     * subcomponents.
     */
    override fun createService(): VerificationService = module.provideEmptyInteractor()

    override fun createContract(): VerificationPresenterContract =
        module.provideErrorNavigator(app.deviceInfoProvider(), app.errorHandler())

    private class Builder : StartSubcomponent.Builder {
        private var app: AppComponent? = null
        override fun appComponent(appComponent: AppComponent): StartSubcomponent.Builder = apply { app = appComponent }
        // build() throws IllegalStateException if appComponent was never supplied.
        override fun build(): StartSubcomponent = StartSubcomponentImpl(checkNotNull(app) { "appComponent must be set" })
    }

    companion object {
        @JvmStatic
        fun builder(): StartSubcomponent.Builder = Builder()
    }
}
