/*
 * Builds the process-based verification service. An EBS interactor made from the EBS API provider,
 * key storage and key store goes into the process interactor, together with app-wide interactors,
 * preferences and schedulers. That interactor is returned as the VerificationService. The contract
 * is the process module's error router over device info and the error handler.
 */
package ru.obretec.mobile.ebs.di.feature

import ru.obretec.mobile.ebs.di.components.app.AppComponent
import ru.obretec.mobile.ebs.di.presenters.EbsModule
import ru.obretec.mobile.ebs.di.presenters.ProcessModule
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import verification.flow.service.VerificationService

/** ESIA/EBS verification (VER_BASE_*): Process + Ebs modules. */
class ProfileSubcomponentImpl private constructor(app: AppComponent) : VerificationSubcomponentImpl(app), ProfileSubcomponent {

    private val processModule = ProcessModule()
    private val ebsModule = EbsModule()

    override fun createService(): VerificationService {
        val ebsInteractor = ebsModule.provideEbsInteractor(
            ebsModule.provideEbsRepository(
                ebsModule.provideEbsApiProvider(app.appInteractor(), app.networkClient()),
                app.keyStorage(),
                app.keyStore()
            ),
            app.appInteractor(),
            app.paramsInteractor()
        )
        // There is no adapter repository here; the EBS interactor goes straight into the process
        // interactor.
        return processModule.provideProcessInteractor(
            app.appInteractor(),
            app.registrationInteractor(),
            app.paramsInteractor(),
            ebsInteractor,
            app.expanseInteractor(),
            app.preferences(),
            app.schedulers()
        )
    }

    override fun createContract(): VerificationPresenterContract =
        processModule.provideErrorRouter(app.deviceInfoProvider(), app.errorHandler())

    private class Builder : ProfileSubcomponent.Builder {
        private var app: AppComponent? = null
        override fun appComponent(appComponent: AppComponent): ProfileSubcomponent.Builder = apply { app = appComponent }
        // build() throws IllegalStateException with this message if appComponent() was never
        // called.
        override fun build(): ProfileSubcomponent = ProfileSubcomponentImpl(checkNotNull(app) { "appComponent must be set" })
    }

    companion object {
        @JvmStatic
        fun builder(): ProfileSubcomponent.Builder = Builder()
    }
}
