/*
 * Base screen for the app's Moxy fragments. It inflates the subclass's layoutId, pads the root for
 * the system bars unless fullScreen is set, and calls onContentReady once the host activity is
 * created. Injection runs in onCreate before super, and restoreState then gets any saved bundle.
 * Most helpers reach the host through the hostActivity, mainActivity or authActivity casts, and
 * they do nothing when the fragment sits in another activity or is detached. showErrorInfo draws
 * errors into the layout's vErrorView, whose buttons log an analytics click and then run the
 * caller's actions. The fragment registers itself as a back-pressed listener from onStart until
 * onStop, and screen tracking runs in onResume and onPause.
 */
package ru.obretec.mobile.ebs.base

import timber.log.Timber
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import moxy.MvpAppCompatFragment
import permission.manager.PermissionHandler
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.error.ErrorInfo
import ru.obretec.mobile.ebs.extensions.addSystemTopPadding
import ru.obretec.mobile.ebs.extensions.fragmentGetColor
import ru.obretec.mobile.ebs.extensions.fragmentToBaseApp
import ru.obretec.mobile.ebs.extensions.getStringOrDefault
import ru.obretec.mobile.ebs.extensions.setFitSystemWindow
import ru.obretec.mobile.ebs.extensions.toGone
import ru.obretec.mobile.ebs.presentation.base.BaseView
import ru.obretec.mobile.ebs.ui.ebs.AuthEbsActivity
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.widget.ErrorView
import verification.base.model.VerificationInput

/**
 * Subclasses must supply layoutId. Reloadable's refresh only reaches retry while isViewAvailable
 * holds.
 */
abstract class BaseFragment : MvpAppCompatFragment(), BaseView, Reloadable {

    /**
     * Maps a button label back to an analytics click by comparing it with three string resources.
     * A label that matches none of them logs nothing, and that includes a custom literal button
     * text. Because the match is by the displayed text, changing these strings changes which
     * clicks get logged.
     */
    private fun dispatchErrorAction(action: String) {
        when (action) {
            getString(R.string.error_view__inside__primary_button__update) -> {
                analytics?.click(screenName, "refresh")
            }

            getString(R.string.err_mob_000200_primary_button) -> {
                analytics?.click(screenName, "again")
            }

            getString(R.string.err_mob_000200_secondary_button) -> {
                analytics?.click(screenName, "support")
            }

        }
    }

    /**
     * Filled by the injectSyncTask call in onCreate. Being lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var permissionManager: PermissionHandler

    /**
     * Layout inflated in onCreateView. The error and toolbar helpers look up vErrorView and
     * vToolbar in it and quietly skip when those ids are absent.
     */
    abstract val layoutId: Int

    /**
     * Defaults to the runtime subclass's simple name. It is the key for screen tracking,
     * error-button clicks and setFlag/setOption, so an override changes all of them together.
     */
    protected open val screenName: String = this::class.java.simpleName
    /**
     * Consulted only when fullScreen is false; applyInsets runs only if both allow it.
     */
    protected open val hasSystemPadding: Boolean = true
    /**
     * When true, every onResume reports the screen with screenName as both name and action.
     */
    protected open val trackScreenOnResume: Boolean = true
    /**
     * Gates the setFlag call in onResume and the setOption call in onPause, both of which pass
     * isSessionActive().
     */
    protected open val trackingEnabled = false
    /**
     * Passed to setFitSystemWindow on the inflated root. When true, it also skips applyInsets.
     */
    protected open val fullScreen : Boolean = false
    /** Экран показывает свой тулбар */
    protected open val showToolbar: Boolean = false
    /** В тулбаре есть кнопка "назад" */
    protected open val hasBackButton: Boolean = false
    /** The same as [showToolbar] and [hasBackButton], under the names some screens use. */
    protected open val toolbarEnabled: Boolean = false
    /**
     * configureToolbar turns the action bar's up arrow off only when this and hasBackButton are
     * both false.
     */
    protected open val showBackButton: Boolean = false

    /**
     * Hook run from onActivityCreated, after the view exists. savedInstanceState is null on a
     * first launch.
     */
    protected open fun onContentReady(savedInstanceState: Bundle?) = Unit
    /**
     * Called from onCreate only with a non-null bundle, before any view exists, so it must not
     * touch views.
     */
    protected open fun restoreState(savedInstanceState: Bundle) = Unit

    /**
     * These as? casts yield null when the host is a different activity or the fragment is
     * detached, and every helper that uses them then does nothing.
     */
    val hostActivity get() = activity as? BaseActivity
    val mainActivity get() = activity as? MainActivity
    val authActivity get() = activity as? AuthEbsActivity
    /**
     * Null whenever hostActivity is null, which is why every analytics call goes through ?.
     */
    val analytics get() = hostActivity?.analyticsManager
    val profile get() = hostActivity?.router

    /**
     * True only while the fragment is attached, added and not being removed. The refresh and error
     * methods check it, so calls that arrive after the screen starts leaving are dropped.
     */
    fun isViewAvailable(): Boolean = activity != null && isAdded && !isRemoving

    /** [isViewAvailable] as a property, the form some screens read. */
    val isViewAvailable: Boolean
        /**
         * The JvmName keeps this getter from clashing on the JVM with the isViewAvailable()
         * function, which has the same signature.
         */
        @JvmName("viewAvailable") get() = isViewAvailable()

    /**
     * Hooks run by hideErrorInfo after hiding and by showErrorInfo before filling the view. They
     * run only when isViewAvailable holds, and even when the layout has no vErrorView.
     */
    open fun onErrorHidden() = Unit
    open fun onErrorShown() = Unit

    /**
     * Returns whether the host was opened from a deep link, or false with no BaseActivity host.
     * This value feeds setFlag and setOption.
     */
    fun isSessionActive(): Boolean = hostActivity?.isOpenedFromDeepLink() ?: false

    // Эта функция нужна для выбора необходимого таба
    fun selectTab(position: Int) {
        mainActivity?.selectMenuItem(position)
    }

    /**
     * Falls back to a default-constructed VerificationInput when there is no BaseActivity host or
     * the host returns null.
     */
    fun getVerificationInput(): VerificationInput = hostActivity?.getIntentParams() ?: VerificationInput()

    /** The verification request the host activity was started with. */
    @get:JvmName("currentVerificationInput")
    val verificationInput: VerificationInput
        get() = getVerificationInput()

    /**
     * Delegates to retry only while the view is available; by default retry navigates back.
     */
    override fun refresh() {
        if (isViewAvailable()) {
            retry()
        }
    }

    fun setToolbarTitle(title: String) {
        hostActivity?.setToolbarTitle(title)
    }

    /**
     * The default backAction is retry(), so unless a subclass overrides retry the navigation icon
     * goes back through the host. The listener is set even when the host is not a BaseActivity.
     */
    fun initToolbar(toolbar: Toolbar?, title: String = "", backAction: () -> Unit = { retry() }) {
        hostActivity?.setupToolbar(toolbar, title)
        toolbar?.setNavigationOnClickListener { backAction() }
    }

    /**
     * Sets up the layout's vToolbar when [showToolbar]: the title from [titleRes] when given, else [title];
     * the back button only when [hasBackButton].
     */
    fun configureToolbar(titleRes: Int? = null, title: String = "") {
        // Either showToolbar or toolbarEnabled turns this on. With both false, the layout's
        // toolbar is left untouched.
        if (!showToolbar && !toolbarEnabled) return
        val toolbar = view?.findViewById<Toolbar>(R.id.vToolbar) ?: return
        // A non-null titleRes wins over title, so a call with both shows the resource text.
        initToolbar(toolbar, titleRes?.let { getString(it) } ?: title)
        if (!hasBackButton && !showBackButton) {
            // Only ever turns the up arrow off; it does not turn it on when a back-button flag is
            // true.
            hostActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }

    /** Показать нижнее меню приложения */
    fun showMainMenu() {
        mainActivity?.showMainMenu()
    }

    fun hideMainToolbar() {
        mainActivity?.hideToolbar()
    }

    /**
     * Status bar in [colorRes] with dark icons; the action bar logo is shown only [withLogo];
     * [animated] fades the status bar from its current colour.
     */
    fun applyScreenStyle(colorRes: Int, withLogo: Boolean = false, animated: Boolean = false) {
        hostActivity?.supportActionBar?.setDisplayUseLogoEnabled(withLogo)
        val window = activity?.window ?: return
        // The animated path fades from the current status bar colour to the resolved one.
        // Otherwise the colour is set at once.
        if (animated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.animation.ValueAnimator.ofArgb(window.statusBarColor, fragmentGetColor(colorRes)).apply {
                addUpdateListener { window.statusBarColor = it.animatedValue as Int }
            }.start()
        } else {
            setStatusBarColor(colorRes)
        }
        // Runs at once rather than after the fade. On M and later it replaces the decor's whole
        // systemUiVisibility with the light-status flag.
        setLightStatusBar()
    }

    /** A screen with a toolbar of its own ([useToolbar]) and a back arrow on it ([useBackArrow]). */
    protected open val useToolbar: Boolean = false
    protected open val useBackArrow: Boolean = false
    /** The screen handles the system back itself (through [refresh]). */
    protected open val backNavigationEnabled: Boolean = false

    /**
     * True only while the fragment's view exists, that is, between onCreateView and onDestroyView.
     */
    fun isViewCreated(): Boolean = view != null

    fun toVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun toGone(view: View) {
        view.visibility = View.GONE
    }

    /** [toolbar] with [title]; its back arrow calls retry(), as with initToolbar. */
    fun setupToolbar(toolbar: Toolbar?, title: String) = initToolbar(toolbar, title)

    /**
     * Status bar in [colorRes]; [lightStatusBar] gives it dark icons, [fallbackOnOld] puts the plain status
     * bar colour before Android M (no dark icons there).
     */
    fun setupStatusBar(colorRes: Int, lightStatusBar: Boolean = true, fallbackOnOld: Boolean = true) =
        updateStatusBar(colorRes, lightStatusBar, fallbackOnOld, enabled = true)

    /** Status bar in [colorRes]; dark icons only when both flags say the screen is light. */
    fun setStatusBar(colorRes: Int, isLightDrawable: Boolean, isStatusBarLight: Boolean) =
        setupStatusBar(colorRes, isLightDrawable && isStatusBarLight, true)

    /**
     * Window background [colorBackgroundResId]; the screen turns with the device only when [autoRotationEnabled];
     * the system back reaches this screen only when [backEnabled].
     */
    fun setWindowStyle(colorBackgroundResId: Int, autoRotationEnabled: Boolean, backEnabled: Boolean) {
        // Without an attached activity nothing changes, not even the back listener.
        val activity = activity ?: return
        activity.window.setBackgroundDrawableResource(colorBackgroundResId)
        // SCREEN_ORIENTATION_LOCKED holds whatever orientation is current instead of forcing a
        // fixed one.
        activity.requestedOrientation = if (autoRotationEnabled) android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // onStart adds this listener and onStop removes it again, so the choice made here lasts
        // only until the next of those callbacks.
        if (backEnabled) hostActivity?.addBackPressedListener(this) else hostActivity?.removeBackPressedListener(this)
    }

    /** The layout's toolbar in the screen's colour (white). */
    fun setAppBarColored() {
        // Does nothing when the view is not created or the layout has no vToolbar.
        view?.findViewById<Toolbar>(R.id.vToolbar)?.setBackgroundColor(fragmentGetColor(R.color.white))
    }

    /** [setStatusBarColor] under the name some screens use. */
    fun setStatusBarColored(color: Int, lightStatus: Boolean, lightNav: Boolean) = setStatusBarColor(color, lightStatus, lightNav)

    /** The toolbar's [title]. */
    fun Toolbar.setToolbarTitle(title: String) {
        this.title = title
    }

    /** Status bar in [colorRes] with dark icons. */
    fun setupSystemBars(colorRes: Int) = setupStatusBar(colorRes, true, true)

    /** Status bar in [colorRes], dark icons when [invertIcons]; the main menu shown when [isMainMenu]. */
    fun applyStatusBar(colorRes: Int, isMainMenu: Boolean = false, invertIcons: Boolean = false) {
        // fallbackOnOld keeps its default of true, so below Android M the fixed
        // lollipop_status_bar colour is used instead of colorRes.
        updateStatusBar(colorRes, lightStatusBar = invertIcons, enabled = true)
        if (isMainMenu) showMainMenu()
    }

    /**
     * Default action for the toolbar back button, refresh and the error close button. Override it
     * to reload instead of leaving the screen.
     */
    open fun retry() {
        hostActivity?.navigateBack()
    }

    open fun applyInsets(rootView: View) {
        // Called from onCreateView only when hasSystemPadding is true and fullScreen is false.
        rootView.addSystemTopPadding()
    }

    protected fun showDialogOnce(dialog: DialogFragment) {
        // The dialog's class name is the tag, so at most one dialog of each class is in
        // childFragmentManager at a time. A second one of the same class is dropped even if its
        // arguments differ.
        val tag = dialog::class.java.name
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            dialog.show(childFragmentManager, tag)
        }
    }

    override fun showErrorInfo(
        errorInfo: ErrorInfo,
        primaryAction: (() -> Unit)?,
        secondaryAction: (() -> Unit)?,
    ) {
        // Ignored once the fragment is leaving.
        if (isViewAvailable()) {
            onErrorShown()

            view?.findViewById<ErrorView>(R.id.vErrorView)?.apply {
                visibility = View.VISIBLE

                setShowScreenTitle(errorInfo.showScreenTitle)
                setScreenTitle(errorInfo.screenTitleResId.getStringOrDefault(requireContext()))

                setImageResId(errorInfo.imageResId)

                // Literal text wins over the resource. When titleText is empty, the resource is
                // resolved with that empty text as its default.
                setTitleText(
                    if (errorInfo.titleText.isNotEmpty()) {
                        errorInfo.titleText
                    } else {
                        errorInfo.titleResId.getStringOrDefault(requireContext(), errorInfo.titleText)
                    }
                )

                setMessageText(
                    if (errorInfo.messageText.isNotEmpty()) {
                        errorInfo.messageText
                    } else {
                        errorInfo.messageResId.getStringOrDefault(requireContext(), errorInfo.messageText)
                    }
                )

                // A button shows only when the ErrorInfo asks for it and a matching action was
                // passed, so a null action hides it.
                setShowPrimaryButton(errorInfo.showPrimaryButton && primaryAction != null)
                setShowSecondaryButton(errorInfo.showSecondaryButton && secondaryAction != null)

                // The resolved label is kept because dispatchErrorAction identifies the click by
                // this exact text.
                val primaryLabel =
                    if (errorInfo.primaryButtonText.isNotEmpty()) {
                        errorInfo.primaryButtonText
                    } else {
                        errorInfo.primaryButtonResId.getStringOrDefault(
                            requireContext(),
                            errorInfo.primaryButtonText
                        )
                    }
                setPrimaryButtonText(primaryLabel)

                val secondaryLabel =
                    if (errorInfo.secondaryButtonText.isNotEmpty()) {
                        errorInfo.secondaryButtonText
                    } else {
                        errorInfo.secondaryButtonResId.getStringOrDefault(
                            requireContext(),
                            errorInfo.secondaryButtonText
                        )
                    }
                setSecondaryButtonText(secondaryLabel)

                // The analytics click is logged before the caller's action runs.
                setOnPrimaryButtonClickListener {
                    dispatchErrorAction(primaryLabel)
                    primaryAction?.invoke()
                }

                setOnSecondaryButtonClickListener {
                    dispatchErrorAction(secondaryLabel)
                    secondaryAction?.invoke()
                }

                setErrorScreenType(errorInfo.errorScreenType)
                setShowCloseButton(errorInfo.showCloseButton)
                if (errorInfo.showCloseButton) {
                    // The close button is wired only when it is shown. It calls retry, so by
                    // default closing the error leaves the screen.
                    requireView().findViewById<ErrorView>(ru.obretec.mobile.ebs.R.id.vErrorView)
                        ?.setCloseButtonClickListener {
                            retry()
                        }
                }
            }
        }
    }

    override fun hideErrorInfo() {
        if (isViewAvailable()) {
            // The view is hidden first, and only then does onErrorHidden run.
            view?.findViewById<ErrorView>(R.id.vErrorView)?.toGone()

            onErrorHidden()
        }
    }

    /**
     * The default enabled = false makes any call that omits it a no-op; setupStatusBar and
     * applyStatusBar pass true.
     */
    fun updateStatusBar(
        color: Int,
        lightStatusBar: Boolean = true,
        fallbackOnOld: Boolean = true,
        enabled: Boolean = false,
    ) {
        if (!enabled) return

        // Below Android M, fallbackOnOld swaps color for the fixed lollipop_status_bar colour and
        // leaves the icon flags alone. With fallbackOnOld false, color is used, and the flag calls
        // do nothing on those versions.
        if (fallbackOnOld && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setStatusBarColor(R.color.lollipop_status_bar)
        } else {
            setStatusBarColor(color)
            if (lightStatusBar) {
                setLightStatusBar()
            } else {
                clearLightStatusBar()
            }
        }
    }

    /**
     * color is a resource id resolved by fragmentGetColor; exceptions go to Timber.e instead of
     * crashing.
     */
    fun setStatusBarColor(color: Int) {
        try {
            // The statusBarColor property exists only from Lollipop on; older devices keep their
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity?.window?.statusBarColor = fragmentGetColor(color)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /** Sets the status bar [color] (a colour resource) and whether the status and navigation bars draw dark icons. */
    fun setStatusBarColor(color: Int, lightStatus: Boolean, lightNav: Boolean) {
        // The light-navigation bit is then set or cleared on top of what setLightStatusBar or
        // clearLightStatusBar just wrote.
        setStatusBarColor(color)
        if (lightStatus) setLightStatusBar() else clearLightStatusBar()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.window?.decorView?.let { decor ->
                val flag = android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                // or sets only the light-navigation bit, and and with flag.inv() clears only that
                // bit; all other bits stay as they are.
                decor.systemUiVisibility = if (lightNav) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
            }
        }
    }

    fun setLightStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // This assigns rather than adds, so every other systemUiVisibility bit is cleared
                // as well.
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun clearLightStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every systemUiVisibility flag, not
                // only the light-status one.
                activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun trackScreen(
        screenName: String,
        screenAction: String? = null,
        screenType: String? = null,
        params: Bundle? = null,
    ) {
        // Only forwards to the host, so with no BaseActivity host nothing is tracked.
        hostActivity?.trackScreen(screenName, screenAction, screenType, params)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so permissionManager is set before the Moxy base
        // class does its own setup.
        fragmentToBaseApp().injector.getAppComponent().injectSyncTask(this)
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { restoreState(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        val view = inflater.inflate(layoutId, container, false)

        view.setFitSystemWindow(fullScreen)

        if (hasSystemPadding && !fullScreen) applyInsets(view)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view has been created, so onContentReady can use it.
        onContentReady(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while the fragment is started; onStop removes it.
        hostActivity?.addBackPressedListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (trackScreenOnResume) {
            // screenName is passed as both name and action, while screenType and params stay null.
            trackScreen(screenName, screenName)
        }
        if (trackingEnabled) {
            analytics?.setFlag(screenName, isSessionActive())
        }
    }

    override fun onDestroy() {
        hostActivity?.removeBackPressedListener(this)
        super.onDestroy()
    }

    override fun onPause() {
        if (trackingEnabled) {
            analytics?.setOption(screenName, isSessionActive())
        }
        super.onPause()
    }

    override fun onStop() {
        hostActivity?.removeBackPressedListener(this)
        super.onStop()
    }

    fun handleMainBack() {
        mainActivity?.handleBack()
    }

    /** Status bar in [color]; as a tab of the main screen ([tabBarContext]) its icons are dark. */
    fun setStatusBarColor(color: Int, tabBarContext: Boolean) {
        // With tabBarContext false, the icon flags are left as they were rather than cleared.
        setStatusBarColor(color)
        if (tabBarContext) setLightStatusBar()
    }

    /**
     * Status and navigation bars in [colorRes], with dark status bar icons; [darkNavigationBar] gives the
     * navigation bar dark icons too (Android O and later); [animated] fades the bars from their current colour.
     */
    fun setSystemBarsColor(colorRes: Int, darkNavigationBar: Boolean = false, animated: Boolean = false) {
        // Nothing happens without a window. The colour resource is resolved once and used for both
        // bars.
        val window = activity?.window ?: return
        val color = fragmentGetColor(colorRes)
        if (animated) {
            android.animation.ValueAnimator.ofArgb(window.statusBarColor, color).apply {
                addUpdateListener {
                    window.statusBarColor = it.animatedValue as Int
                    // Both bars take the same animated value, so they fade in step.
                    window.navigationBarColor = it.animatedValue as Int
                }
            }.start()
        } else {
            window.statusBarColor = color
            window.navigationBarColor = color
        }
        // From M on, dark status icons are always requested, whatever the colour; below M the
        // flags start at 0.
        var flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
        if (darkNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // The value is written as a whole, so any flags set earlier are cleared. For example, on O
        // with darkNavigationBar true it holds just the two light flags.
        window.decorView.systemUiVisibility = flags
    }
}
