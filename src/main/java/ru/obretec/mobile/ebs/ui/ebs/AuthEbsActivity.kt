/*
 * Hosts the EBS authentication screen. onCreate injects the presenter from an authEbsComponent
 * built from the intent parameters, and onStart starts authentication each time the screen becomes
 * visible. Any stop finishes the activity, so onDestroy then sees isFinishing and releases the
 * presenter's interactor. The screen stays on from creation to destruction. Back goes to
 * presenter.navigateNext, and resumeVerification restarts authentication.
 */
package ru.obretec.mobile.ebs.ui.ebs

import android.os.Bundle
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseActivity
import ru.obretec.mobile.ebs.core.component.navigation.ActivityNavigator
import ru.obretec.mobile.ebs.core.component.navigation.AppNavigator
import ru.obretec.mobile.ebs.extensions.activityToBaseApp
import ru.obretec.mobile.ebs.presentation.ebs.AuthEbsPresenter
import ru.obretec.mobile.ebs.presentation.ebs.EbsBaseView

open class AuthEbsActivity : BaseActivity(), EbsBaseView {

    override val screenName: String
        get() = "rootVerificationScreen"

    override val layoutResId = R.layout.activity_auth_ebs

    @InjectPresenter
    lateinit var presenter: AuthEbsPresenter

    @ProvidePresenter
    fun createAuthEbsPresenter(): AuthEbsPresenter {
        // Hands Moxy the injected field, not a new object, after giving it the intent parameters.
        // This depends on the injection in onCreate having run first, or reading the lateinit
        // field throws.
        presenter.input = getIntentParams()
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        activityToBaseApp
                .componentProvider()
                .authEbsComponent()
                .create(getIntentParams())
                .inject(this)
        super.onCreate(savedInstanceState)
        keepScreenOn = true
    }

    override fun onStart() {
        super.onStart()
        presenter.startAuthentication()
    }

    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun onDestroy() {
        keepScreenOn = false

        // releaseInteractor runs only when the activity is finishing.
        if (isFinishing) {
            presenter.releaseInteractor()

            activityToBaseApp.componentProvider().authEbsComponent()
        }

        super.onDestroy()
    }

    override val navigator: AppNavigator?
        get() = ebsNavigator

    override fun navigateBack() {
        presenter.navigateNext()
    }

    fun resumeVerification() {
        presenter.startAuthentication()
    }

    /**
     * Screen changes go into vContainerLayout of this activity.
     */
    private val ebsNavigator = object : AppNavigator(
        this,
        ActivityNavigator(this),
        R.id.vContainerLayout
    ) {
    }
}
