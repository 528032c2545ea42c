package ru.obretec.mobile.ebs.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.obretec.mobile.ebs.PinCodeInputScreen
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.base.BaseActivity
import ru.obretec.mobile.ebs.core.component.navigation.ActivityNavigator
import ru.obretec.mobile.ebs.core.component.navigation.AppNavigator
import ru.obretec.mobile.ebs.extensions.baseApp
import ru.obretec.mobile.ebs.presentation.main.MainActivityPresenter
import ru.obretec.mobile.ebs.presentation.main.MainView

/**
 * Главная активность: контейнер экранов и нижнее меню. Первый экран выбирает презентер по состоянию приложения.
 */
class MainActivity : BaseActivity(), MainView {

    @InjectPresenter
    lateinit var presenter: MainActivityPresenter

    @ProvidePresenter
    fun providePresenter(): MainActivityPresenter = baseApp.injector.getUserPresentComponent().mainActivityPresenter()

    override val layoutResId: Int = R.layout.activity_main

    override val navigator: AppNavigator? by lazy {
        object : AppNavigator(this, ActivityNavigator(this), R.id.vContainerLayout) {}
    }

    private val bottomMenu: BottomNavigationView
        get() = findViewById(R.id.vMainBottomMenu)!!

    /** The menu shows only for a registered user (see [setBottomMenuVisible]) and while no screen hides it. */
    private var bottomMenuAllowed = false

    /**
     * Injection runs before super.onCreate: the presenter comes from the injected component and BaseActivity reads
     * permissionManager while restoring state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        baseApp.injector.getUserPresentComponent().injectMainActivity(this)
        navigatorHolder = baseApp.injector.getAppComponent().navigatorHolder()
        super.onCreate(savedInstanceState)

        bottomMenu.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.main_bottom_menu_item_main -> presenter.openMainScreen()
                R.id.main_bottom_menu_item_help -> presenter.openHelp()
                R.id.main_bottom_menu_item_services -> presenter.openOnboarding()
                R.id.main_bottom_menu_item_department -> presenter.openPartnersList()
            }
            true
        }

        presenter.routeByAppState(isOpenedFromDeepLink(), savedInstanceState == null, intent, getIntentParams())
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        presenter.routeByAppState(isOpenedFromDeepLink(), false, intent, getIntentParams())
    }

    override fun onResume() {
        super.onResume()
        presenter.onScreenResumed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (verificationHandler.canHandle(this)) {
            verificationHandler.handle(requestCode, baseApp, this, presenter, resultCode == RESULT_OK, data, getIntentParams())
        }
    }

    override fun setBottomMenuVisible(visible: Boolean) {
        bottomMenuAllowed = visible
        updateBottomMenu()
    }

    override fun hideProgress() {
        dismissDialog()
    }

    override fun showPinCodeInput() {
        router.navigateTo(PinCodeInputScreen())
    }

    override fun notifyMainMenuShown() {
        super.notifyMainMenuShown()
        updateBottomMenu()
    }

    override fun notifyMainMenuHidden() {
        super.notifyMainMenuHidden()
        updateBottomMenu()
    }

    /** Shows the bottom menu again (when the user may see it); listeners hear of it only when it was hidden. */
    fun showMainMenu() {
        if (isMainMenuHidden) notifyMainMenuShown() else updateBottomMenu()
    }

    /** Marks the tab at [position] as selected, without opening its screen: 0 main, 1 help, 2 services. */
    fun selectMenuItem(position: Int) {
        val itemId = when (position) {
            0 -> R.id.main_bottom_menu_item_main
            1 -> R.id.main_bottom_menu_item_help
            2 -> R.id.main_bottom_menu_item_services
            else -> return
        }
        bottomMenu.menu.findItem(itemId)?.isChecked = true
    }

    /** Hides the activity's own toolbar, so that the screen shows its own. */
    fun hideToolbar() {
        supportActionBar?.hide()
    }

    fun handleBack() {
        navigateBack()
    }

    private fun updateBottomMenu() {
        bottomMenu.visibility = if (bottomMenuAllowed && !isMainMenuHidden) View.VISIBLE else View.GONE
    }
}
