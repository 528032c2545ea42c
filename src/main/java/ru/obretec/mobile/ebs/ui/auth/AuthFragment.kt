/*
 * Start screen whose single button asks AuthPresenter to open login. Between onStart and onStop
 * the fragment listens to the host's main-menu navigation, and it applies the auth background
 * colour and shows the main menu both on start and on each return home. Its presenter comes from
 * the registration component.
 */
package ru.obretec.mobile.ebs.ui.auth

import android.os.Bundle
import kotlinx.android.synthetic.main.fragment_auth_user.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseFragment
import ru.obretec.mobile.ebs.base.NavigationCallbacks
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.presentation.auth.AuthPresenter
import ru.obretec.mobile.ebs.presentation.auth.AuthView

class AuthFragment : BaseFragment(), AuthView, NavigationCallbacks {

    companion object {
        fun create() = AuthFragment()
    }

    @InjectPresenter
    lateinit var presenter: AuthPresenter

    override val layoutId: Int = R.layout.fragment_auth_user

    override val screenName: String = "startScreen"

    override val trackingEnabled = true

    override fun onContentReady(savedInstanceState: Bundle?) {
        vLoginButton.setOnClickListener {
            presenter.openLogIn()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with removal in onStop, so menu callbacks arrive only while
        // the fragment is started.
        hostActivity?.addMainMenuListener(this)
        setupStatusBar()
    }

    override fun onStop() {
        hostActivity?.removeMainMenuListener(this)
        super.onStop()
    }

    /**
     * Applies the same style as onStart when navigation returns home.
     */
    override fun onNavigateHome() {
        setupStatusBar()
    }

    override fun onNavigateBack() {
    }

    private fun setupStatusBar() {
        applyScreenStyle(R.color.col_auth_screen_bg, withLogo = false,
            animated = false)
        showMainMenu()
    }

    @ProvidePresenter
    fun createPresenter(): AuthPresenter = fragmentToBaseApp.injector.getRegistrationComponent().authPresenter()

}
