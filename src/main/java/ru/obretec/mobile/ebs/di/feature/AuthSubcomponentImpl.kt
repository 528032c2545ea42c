/*
 * Assembles the adapter-based verification service and its screen contract from AdapterModule and
 * EbsModule over the app component. createService wires an adapter repository and an EBS
 * interactor, then passes both, the repository through the adapter interactor, to the session
 * interactor it returns as the VerificationService. The base class runs createService lazily, once
 * per instance.
 */
package ru.obretec.mobile.ebs.di.feature

import ru.obretec.mobile.ebs.di.components.app.AppComponent
import ru.obretec.mobile.ebs.di.presenters.AdapterModule
import ru.obretec.mobile.ebs.di.presenters.EbsModule
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import verification.flow.service.VerificationService

/** Verification through the bank adapter (VER_ADAPTER_V1): Adapter + Ebs modules. */
class AuthSubcomponentImpl private constructor(app: AppComponent) : VerificationSubcomponentImpl(app), AuthSubcomponent {

    private val adapterModule = AdapterModule()
    private val ebsModule = EbsModule()

    override fun createService(): VerificationService {
        // The adapter provider and the EBS session provider are each built from the app interactor
        // and network client, then combined with key storage into the repository.
        val adapterRepository = adapterModule.provideAdapterRepository(
            adapterModule.provideAdapterProvider(app.appInteractor(), app.networkClient()),
            adapterModule.provideEbsSessionProvider(app.appInteractor(), app.networkClient()),
            app.keyStorage()
        )
        val ebsInteractor = ebsModule.provideEbsInteractor(
            ebsModule.provideEbsRepository(
                ebsModule.provideEbsApiProvider(app.appInteractor(), app.networkClient()),
                app.keyStorage(),
                app.keyStore()
            ),
            app.appInteractor(),
            app.paramsInteractor()
        )
        // The result takes the adapter interactor and the EBS interactor side by side, plus
        // app-wide interactors, preferences and schedulers.
        return adapterModule.provideSessionInteractor(
            app.appInteractor(),
            app.registrationInteractor(),
            app.paramsInteractor(),
            adapterModule.provideAdapterInteractor(adapterRepository, app.appInteractor(), app.paramsInteractor()),
            ebsInteractor,
            app.expanseInteractor(),
            app.preferences(),
            app.schedulers()
        )
    }

    override fun createContract(): VerificationPresenterContract =
        adapterModule.provideRouter(app.deviceInfoProvider(), app.errorHandler())

    private class Builder : AuthSubcomponent.Builder {
        private var app: AppComponent? = null
        override fun appComponent(appComponent: AppComponent): AuthSubcomponent.Builder = apply { app = appComponent }
        // build() throws IllegalStateException with this message if appComponent() was never
        // called. The private constructor leaves the builder as the only way in.
        override fun build(): AuthSubcomponent = AuthSubcomponentImpl(checkNotNull(app) { "appComponent must be set" })
    }

    companion object {
        @JvmStatic
        fun builder(): AuthSubcomponent.Builder = Builder()
    }
}
