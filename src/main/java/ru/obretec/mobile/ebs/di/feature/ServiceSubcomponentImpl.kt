/*
 * Builds the demo verification service from EbsRepositoryModule alone. A data repository over key
 * storage and key store feeds an EBS repository interactor. The registration dialog interactor
 * wraps that interactor together with the registration interactor and schedulers.
 */
package ru.obretec.mobile.ebs.di.feature

import ru.obretec.mobile.ebs.di.components.app.AppComponent
import ru.obretec.mobile.ebs.di.presenters.EbsRepositoryModule
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import verification.flow.service.VerificationService

/** Demo verification (VER_DEMO_V1): EbsRepository module, no network. */
class ServiceSubcomponentImpl private constructor(app: AppComponent) : VerificationSubcomponentImpl(app), ServiceSubcomponent {

    private val module = EbsRepositoryModule()

    override fun createService(): VerificationService {
        // No API provider or network client enters this chain; only key storage, key store, the
        // app interactor and the params interactor are read.
        val ebsInteractor = module.provideEbsRepositoryInteractor(
            module.provideEbsDataRepository(app.keyStorage(), app.keyStore()),
            app.appInteractor(),
            app.paramsInteractor()
        )
        return module.provideRegistrationDialogInteractor(ebsInteractor, app.registrationInteractor(), app.schedulers())
    }

    override fun createContract(): VerificationPresenterContract =
        module.provideRouterHandler(app.deviceInfoProvider(), app.errorHandler())

    private class Builder : ServiceSubcomponent.Builder {
        private var app: AppComponent? = null
        override fun appComponent(appComponent: AppComponent): ServiceSubcomponent.Builder = apply { app = appComponent }
        // build() throws IllegalStateException if appComponent was never supplied.
        override fun build(): ServiceSubcomponent = ServiceSubcomponentImpl(checkNotNull(app) { "appComponent must be set" })
    }

    companion object {
        @JvmStatic
        fun builder(): ServiceSubcomponent.Builder = Builder()
    }
}
