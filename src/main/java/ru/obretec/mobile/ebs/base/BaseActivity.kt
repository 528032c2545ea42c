/*
 * Base MVP activity that the screens extend. onCreate inflates the layout, makes the content
 * fullscreen and restores permission state. onResumeFragments attaches the screen's navigator to
 * the shared NavigatorHolder and onPause detaches it, so the lateinit dependencies must be
 * assigned before these callbacks run. A back press only calls refresh on the registered
 * Reloadable listeners. A new intent calls reload on them instead. Main-menu listeners are told
 * whenever the menu is shown or hidden.
 */
package ru.obretec.mobile.ebs.base

import timber.log.Timber
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import java.util.ArrayList
import java.util.Collections
import moxy.MvpAppCompatActivity
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import app.ui.events.EventTracker
import app.auth.state.SessionState
import permission.manager.PermissionHandler
import verification.util.EbsRequests
import app.verification.intent.getVerificationInput
import verification.base.model.VerificationInput
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.feature.interactor.details.Details
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.core.component.navigation.AppNavigator
import ru.obretec.mobile.ebs.core.component.navigation.Router
import ru.obretec.mobile.ebs.extensions.makeFullscreen
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.terrakok.cicerone.NavigatorHolder

abstract class BaseActivity : MvpAppCompatActivity(), BaseView {

    /** Состояние сессии пользователя */
    lateinit var sessionState: SessionState

    lateinit var details: Details

    /**
     * Must be set before onResumeFragments and onPause, which attach and detach the navigator
     * through it.
     */
    lateinit var navigatorHolder: NavigatorHolder

    /** Роутер */
    lateinit var router: Router

    /** Обработчик запросов прав */
    lateinit var permissionManager: PermissionHandler

    /** Функция для обработки нажатия на кнопку 'Громкость вниз'; пока её не задали, нажатие идёт системе */
    var onVolumeDownPressedListener: OnVolumeDownPressedListener = OnVolumeDownPressedListener { false }

    /** Диалог */
    var dialog: Dialog? = null

    /** Менеджер аналитики */
    lateinit var analyticsManager: EventTracker

    /** Обработчик результата верификации */
    lateinit var verificationHandler: VerificationHandler

    /** Тулбар */
    private var toolbar: Toolbar? = null

    /**
     * Starts false and is changed only by notifyMainMenuShown and notifyMainMenuHidden.
     */
    private var mainMenuHidden = false

    protected val isMainMenuHidden: Boolean
        get() = mainMenuHidden

    /**
     * The list is synchronized, but every iteration still locks it explicitly, because iterating a
     * synchronized list is not atomic.
     */
    private val backPressedListeners = Collections.synchronizedList(ArrayList<Reloadable>())

    private val changeMainMenuListener = Collections.synchronizedList(ArrayList<NavigationCallbacks>())

    /**
     * Handed to navigatorHolder on every onResumeFragments, so a subclass may return a different
     * navigator each time.
     */
    protected abstract val navigator: AppNavigator?

    protected abstract val layoutResId: Int

    /**
     * Defaults to the runtime subclass's simple name, so a subclass MainActivity reports
     * MainActivity.
     */
    protected open val screenName: String
        get() = javaClass.simpleName

    /**
     * Keeps the toolbar so setToolbarTitle can change it later. The default title is hidden and
     * the text goes into the vTitleToolbar view.
     */
    fun setupToolbar(toolbar: Toolbar?, title: String) {
        this.toolbar = toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        if (toolbar != null) {
            val tvTitle = toolbar.findViewById<TextView>(R.id.vTitleToolbar)
            if (tvTitle != null) {
                tvTitle.text = title
            }
        }
    }

    /**
     * Does nothing before setupToolbar, or when the toolbar has no vTitleToolbar view.
     */
    fun setToolbarTitle(title: String) {
        if (toolbar != null) {
            val tvTitle = toolbar!!.findViewById<TextView>(R.id.vTitleToolbar)
            if (tvTitle != null) {
                tvTitle.text = title
            }
        }
    }

    /**
     * The contains check stops duplicates, so adding the same listener twice still refreshes it
     * once per back press.
     */
    fun addBackPressedListener(listener: Reloadable) {
        synchronized(backPressedListeners) {
            if (!backPressedListeners.contains(listener)) {
                backPressedListeners.add(listener)
            }
        }
    }

    fun removeBackPressedListener(listener: Reloadable) {
        synchronized(backPressedListeners) { backPressedListeners.remove(listener) }
    }

    fun clearBackPressedListeners() {
        synchronized(backPressedListeners) { backPressedListeners.clear() }
    }

    fun addMainMenuListener(listener: NavigationCallbacks) {
        synchronized(changeMainMenuListener) {
            if (!changeMainMenuListener.contains(listener)) {
                changeMainMenuListener.add(listener)
            }
        }
    }

    fun removeMainMenuListener(listener: NavigationCallbacks) {
        synchronized(changeMainMenuListener) {
            changeMainMenuListener.remove(
                listener
            )
        }
    }

    /**
     * The flag is updated before the listeners run, so they already see the new isMainMenuHidden
     * value.
     */
    open fun notifyMainMenuShown() {
        mainMenuHidden = false
        synchronized(changeMainMenuListener) {
            for (listener in changeMainMenuListener) {
                listener.onNavigateHome()
            }
        }
    }

    open fun notifyMainMenuHidden() {
        mainMenuHidden = true
        synchronized(changeMainMenuListener) {
            for (listener in changeMainMenuListener) {
                listener.onNavigateBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutResId)

        // Runs after setContentView, so the content container already holds the inflated layout.
        window?.decorView?.findViewById<View>(Window.ID_ANDROID_CONTENT)?.makeFullscreen()

        // Only a recreated activity restores permission state. Reading permissionManager here
        // requires it to be assigned before onCreate.
        if (savedInstanceState != null) {
            permissionManager.onRestoreState(savedInstanceState)
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen name is sent both as the screen and as the action.
        trackScreen(screenName, screenName)
    }

    fun trackScreen(
        screenName: String,
        action: String? = null,
        label: String? = null,
        arguments: Bundle? = null
    ) {
        // A null action or label becomes an empty string, and null arguments become an empty
        // Bundle.
        analyticsManager.sendScreen(this, screenName, action.orEmpty(), label.orEmpty(), arguments ?: Bundle())
    }


    override fun onPause() {
        // Detached before super.onPause, so a paused activity does not run router commands.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Set in onResumeFragments rather than onResume, so restored fragments exist before the
        // navigator runs any transaction.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onDestroy() {
        // Dropping the listeners keeps them from holding on to this destroyed activity.
        clearBackPressedListeners()
        super.onDestroy()
    }

    /**
     * There is no super call, so with no listeners a back press does nothing. Leaving the screen
     * goes through navigateBack.
     */
    override fun onBackPressed() {
        synchronized(backPressedListeners) {
            for (listener in backPressedListeners) {
                listener.refresh()
            }
        }
    }

    /**
     * Volume down never reaches super.onKeyDown. The listener's return value alone says whether
     * the key is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return onVolumeDownPressedListener.onVolumeDownPressed(this)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent makes isOpenedFromDeepLink and getIntentParams read the new one.
        setIntent(intent)
        // A new intent replaces the old one, resets permission state and makes every listener reload.
        permissionManager.reset()
        synchronized(backPressedListeners) {
            for (listener in backPressedListeners) {
                listener.reload()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        permissionManager.onSaveState(outState)
    }

    /**
     * Закрыть открытый диалог
     */
    fun dismissDialog() {
        // Setting the field to null makes repeated calls do nothing.
        dialog?.dismiss()
        dialog = null
    }

    /**
     * With AddToEndSingleStrategy, Moxy keeps only the latest call of this command for replay when
     * the view reattaches.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    override fun hideErrorInfo() {
        super.hideErrorInfo()
    }

    fun isOpenedFromDeepLink(): Boolean {
        // Returns false when the activity has no intent.
        return intent?.let { EbsRequests.isDeepLink(it) } ?: false
    }

    open fun navigateBack() {
        router.exit()
    }

    fun getIntentParams(): VerificationInput {
        // Without an intent, an empty default VerificationInput is returned.
        return intent?.let { it.getVerificationInput() } ?: VerificationInput()
    }

    /**
     * The field is stored even if changing the window flag throws. The error is only logged.
     */
    var keepScreenOn: Boolean = false
        set(keepOn) {
        field = keepOn
        try {
            if (keepOn) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        } catch (t: Exception) {
            Timber.e(t)
        }
    }


    /**
     * Only the latest showErrorInfo call is kept for replay, so a recreated view shows the newest
     * error.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    override fun showErrorInfo(
        errorInfo: ErrorInfo,
        onPrimaryClick: (() -> Unit)?,
        onSecondaryClick: (() -> Unit)?
    ) {
        super.showErrorInfo(errorInfo, onPrimaryClick, onSecondaryClick)
    }
}
