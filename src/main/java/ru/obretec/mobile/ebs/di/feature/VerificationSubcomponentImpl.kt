package ru.obretec.mobile.ebs.di.feature

import ru.obretec.mobile.ebs.base.BaseActivityInjector
import ru.obretec.mobile.ebs.di.components.app.AppComponent
import ru.obretec.mobile.ebs.di.presenters.EbsPresenterFactory
import ru.obretec.mobile.ebs.ui.ebs.AuthEbsActivity
import ru.obretec.mobile.ebs.ui.ebs.BioRecordEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.BioSendEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.BioStartEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.EsiaAuthEbsFragment
import ru.obretec.mobile.ebs.ui.ebs.StartEbsFragment
import ru.obretec.mobile.ebs.verification.presenter.contract.VerificationPresenterContract
import verification.flow.service.VerificationService

/**
 * What the four verification subcomponents share: each builds, once, the [VerificationService]
 * of its verification type and the [VerificationPresenterContract] that routes its screens, from
 * its modules over the app component; the verification screens then get their presenters from
 * [EbsPresenterFactory] over these two.
 */
abstract class VerificationSubcomponentImpl(protected val app: AppComponent) : FeatureComponent {

    protected abstract fun createService(): VerificationService

    protected abstract fun createContract(): VerificationPresenterContract

    private val service: VerificationService by lazy { createService() }

    private val contract: VerificationPresenterContract by lazy { createContract() }

    override fun fragmentsBuilder(): EbsFragmentsComponent.Builder = object : EbsFragmentsComponent.Builder {
        override fun build(): EbsFragmentsComponent = EbsFragmentsComponentImpl(app, service, contract)
    }
}

/**
 * Sets the presenter of each verification screen, made by [EbsPresenterFactory] with the
 * subcomponent's service and contract. Screens read it in their @ProvidePresenter method.
 */
class EbsFragmentsComponentImpl(
    private val app: AppComponent,
    private val service: VerificationService,
    private val contract: VerificationPresenterContract
) : EbsFragmentsComponent {

    private val factory = EbsPresenterFactory()

    override fun injectStartEbs(fragment: StartEbsFragment) {
        fragment.presenter = factory.createStartPresenter(service, contract, app.deviceInfoProvider())
    }

    override fun injectAuthEbsActivity(activity: AuthEbsActivity) {
        // The base members as the screen component sets them on MainActivity, then the presenter.
        BaseActivityInjector.injectSessionState(activity, app.appInteractor())
        BaseActivityInjector.injectDetails(activity, app.authManager())
        BaseActivityInjector.injectRouter(activity, app.deviceInfoProvider())
        BaseActivityInjector.injectPermissionHandler(activity, app.preferences())
        BaseActivityInjector.injectVerificationHandler(activity, app.router())
        BaseActivityInjector.injectEventTracker(activity, app.analytics())
        activity.navigatorHolder = app.navigatorHolder()
        activity.presenter = factory.createAuthPresenter(service, contract)
    }

    override fun injectBioSend(bioSend: BioSendEbsFragment) {
        bioSend.presenter = factory.createBioSendPresenter(service, app.registrationInteractor(), contract, app.analytics())
    }

    override fun injectBioRecord(bioRecord: BioRecordEbsFragment) {
        bioRecord.presenter = factory.createBioRecordPresenter(service, contract, app.analytics())
    }

    override fun injectBioStart(bioStart: BioStartEbsFragment) {
        bioStart.presenter = factory.createBioStartPresenter(service, contract, app.analytics())
    }

    override fun injectEsiaAuthEbs(fragment: EsiaAuthEbsFragment) {
        fragment.presenter = factory.createEsiaAuthPresenter(service, contract, app.errorHandler())
    }
}
