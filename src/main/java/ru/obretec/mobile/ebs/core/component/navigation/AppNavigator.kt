/*
 * Turns Cicerone navigation commands into fragment transactions and activity changes for the
 * activity it is built with. applyCommand tests each command's type in turn. Forward and Replace
 * pass through a permission reset before Cicerone runs them, app-specific commands go to local
 * methods or to the ActivityNavigator, and any other type falls through to SupportAppNavigator.
 * Several activity-level commands start another activity with FLAG_ACTIVITY_FORWARD_RESULT and
 * then finish this one, so the caller's result comes from the started activity. Back stack checks
 * rely on entry names matching screen keys.
 */
package ru.obretec.mobile.ebs.core.component.navigation

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.maps.model.LatLng
import lib.mobile.common.verification.sdk.intent.extras.VerificationInputExtras
import lib.mobile.common.verification.sdk.intent.extras.VerificationOutputExtras
import lib.mobile.common.verification.sdk.model.VerificationInput
import lib.mobile.common.verification.sdk.model.VerificationOutput
import lib.mobile.common.verification.sdk.model.VerificationVersion
import lib.mobile.common.verification.sdk.model.version
import lib.mobile.common.verification.sdk.util.EbsRequests
import lib.mobile.common.verification.sdk.util.EbsUtils
import lib.mobile.common.verification.sdk.util.MessageFormatter
import ru.obretec.mobile.ebs.MainScreen
import ru.obretec.mobile.ebs.PinCodeInputScreen
import ru.obretec.mobile.ebs.ScreenMarker
import ru.obretec.mobile.ebs.SplashScreen
import ru.obretec.mobile.ebs.core.model.support.LinkItem
import ru.obretec.mobile.ebs.core.model.support.SupportInfo
import ru.obretec.mobile.ebs.extensions.putSupportInfo
import ru.obretec.mobile.ebs.base.BaseActivity
import ru.obretec.mobile.ebs.ui.main.MainActivity
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp
import ru.obretec.mobile.ebs.ui.ebs.AuthEbsActivity
import ru.terrakok.cicerone.Screen
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/** Реализация набора команд для навигации по приложению */
abstract class AppNavigator(private val baseActivity: BaseActivity, private val linksManager: ActivityNavigator, fragmentContainerId: Int)
    : SupportAppNavigator(baseActivity, fragmentContainerId) {

    /**
     * The checks are chained with is, so a command matching several types is handled only by the
     * first matching branch, and Forward is tested before Replace. Only unmatched commands reach
     * super.applyCommand, so Cicerone's own commands such as Back or BackTo keep their default
     * handling.
     */
    override fun applyCommand(command: Command) {
        if (command is Forward) {
            handleReplaceCommand(command, command.screen)
        } else if (command is Replace) {
            handleReplaceCommand(command, command.screen)
        } else if (command is PopToScreen) {
            handlePopToScreen(command)
        } else if (command is CloseActivity) {
            closeActivity()
        } else if (command is NavigateToAuth) {
            navigateToAuthForResult()
        } else if (command is NavigateToMain) {
            navigateToMainWithResult(command.input)
        } else if (command is FinishWithResult) {
            finishWithResult(command.output)
        } else if (command is FinishWithResponse) {
            finishWithResponse(command.output, command.path, command.supportInfo)
        } else if (command is OpenVerification) {
            navigateToVerification(command.input)
        } else if (command is OpenLinkByKey) {
            openLinkByKey(command.key)
        } else if (command is OpenLinkWithParams) {
            openLinkWithParams(command.key, command.value)
        } else if (command is OpenLink) {
            openLink(command.url)
        } else if (command is OpenDefaultLinks) {
            openDefaultLinks()
        } else if (command is OpenLinksHome) {
            openLinksHome()
        } else if (command is ExitPinCode) {
            openPinCodeScreen()
        } else if (command is OpenLinkItem) {
            openLinkItem(command.item)
        } else if (command is OpenPartnerService) {
            linksManager.openPartnerService(command.primaryLink, command.secondaryLink)
        } else if (command is OpenRoute) {
            openRouteDialog(command.from, command.to, command.routeApp)
        } else if (command is OpenSystemScreen) {
            openSystemScreen(command)
        } else if (command is ShowMessage) {
            // ShowMessage shows a long toast on the activity and changes no navigation state.
            android.widget.Toast.makeText(baseActivity, command.message, android.widget.Toast.LENGTH_LONG).show()
        } else {
            super.applyCommand(command)
        }
    }

    /**
     * SplashScreen and PinCodeInputScreen get special handling here; every other screen uses
     * Cicerone's default forward.
     */
    override fun fragmentForward(command: Forward) {
        val screen = command.screen
        // The splash fragment is added over the container without addToBackStack, after the main
        // menu is hidden. It stays until something removes it, for example PopToScreen, and
        // popping the back stack does not remove it.
        if (screen is SplashScreen) {
            baseActivity.notifyMainMenuHidden()
            val appScreen = command.screen as SupportAppScreen
            val fragment = createFragment(appScreen)
            // If createFragment returns null nothing is added, but the key is still removed below.
            if (fragment != null) {
                val transaction = baseActivity.supportFragmentManager.beginTransaction()
                transaction.add(containerId, fragment, appScreen.screenKey)
                transaction.commit()
            }
            // Keeps Cicerone's copy of the back stack free of the splash key, because this
            // transaction added no back stack entry.
            localStackCopy.remove(appScreen.screenKey)
        } else if (screen is PinCodeInputScreen) {
            val pcis = command.screen
            val screenName = pcis.screenKey
            // Skips the forward when the PIN screen already tops the back stack, so repeated
            // commands do not stack duplicate PIN fragments.
            if (!isScreenOnTop(screenName)) {
                super.fragmentForward(command)
            }
        } else {
            super.fragmentForward(command)
        }
    }

    /**
     * Cicerone calls this hook for the transactions it builds, so those transactions allow
     * reordering. The transactions built directly in the splash branch and in handlePopToScreen do
     * not pass through here.
     */
    override fun setupFragmentTransaction(command: Command, currentFragment: Fragment?, nextFragment: Fragment?, fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.setReorderingAllowed(true)
    }

    /**
     * Resets the activity's permissionManager whenever a Forward or Replace targets a ScreenMarker
     * screen, then lets Cicerone run the command as usual.
     */
    private fun handleReplaceCommand(command: Command, screen: Screen) {
        if (screen is ScreenMarker) {
            baseActivity.permissionManager.reset()
        }
        super.applyCommand(command)
    }

    /**
     * Shows the main menu, then removes the fragment tagged with the target's screenKey without
     * touching the back stack. The cast throws ClassCastException if the screen is not a
     * SupportAppScreen. If no fragment has that tag, the menu change is the only effect.
     */
    private fun handlePopToScreen(screenTo: PopToScreen) {
        baseActivity.notifyMainMenuShown()
        val appScreen = screenTo.screen as SupportAppScreen
        val fragmentManager = baseActivity.supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(appScreen.screenKey)
        if (fragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
        }
    }

    /**
     * Hands the verification input to a new MainActivity and finishes this activity; because of
     * FLAG_ACTIVITY_FORWARD_RESULT, the result from MainActivity reaches this activity's caller.
     */
    private fun navigateToMainWithResult(result: VerificationInput) {
        val intent = Intent(baseActivity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        val requestIntent = EbsRequests.prepareIntent(intent)
        // The input goes onto the intent that prepareIntent returns, and that is the intent
        // started.
        VerificationInputExtras.putVerificationInput(requestIntent, result)
        baseActivity.startActivity(requestIntent)
        baseActivity.finish()
    }

    /**
     * Starts authentication through an implicit action intent and waits for a result. The same
     * request code goes into the request built by EbsUtils and into startActivityForResult, so
     * baseActivity's onActivityResult receives the answer under that code.
     */
    private fun navigateToAuthForResult() {
        val intent = Intent().setAction("ru.obretec.mobile.ebs.EBS_AUTH").addCategory(Intent.CATEGORY_DEFAULT)
        VerificationInputExtras.putVerificationInput(intent, EbsUtils.createRequest(125))
        baseActivity.startActivityForResult(intent, 125)
    }

    /**
     * Only the version of responseError decides the path. VER_NONE and VER_DEMO_V1 set RESULT_OK
     * with the path and support extras on this activity. Any other version sends the same extras
     * to a new MainActivity that forwards the result. In both cases this activity finishes.
     */
    private fun finishWithResponse(responseError: VerificationOutput, path: String, supportInfo: SupportInfo) {
        when (responseError.version) {
            VerificationVersion.VER_NONE, VerificationVersion.VER_DEMO_V1 -> {
                val extras = Intent().putExtra("ebs.sdk.response.path", path)
                extras.putSupportInfo("ebs.sdk.response.support", supportInfo)
                baseActivity.setResult(Activity.RESULT_OK, extras)
            }
            else -> {
                val intent = Intent(baseActivity, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                        .putExtra("ebs.sdk.response.path", path)
                intent.putSupportInfo("ebs.sdk.response.support", supportInfo)
                baseActivity.startActivity(EbsRequests.prepareIntent(intent))
            }
        }
        baseActivity.finish()
    }

    /**
     * Reports RESULT_CANCELED only when the output is both cancelled and user-initiated. For
     * example, a cancellation not started by the user still returns RESULT_OK, and the output is
     * attached to the intent in every case.
     */
    private fun finishWithResult(result: VerificationOutput) {
        var resultCode = Activity.RESULT_CANCELED
        if (!(MessageFormatter.isCancelled(result) && MessageFormatter.isUserInitiated(result))) {
            resultCode = Activity.RESULT_OK
        }
        val intent = Intent()
        VerificationOutputExtras.putVerificationOutput(intent, result)
        baseActivity.setResult(resultCode, intent)
        baseActivity.finish()
    }

    private fun navigateToVerification(data: VerificationInput) {
        // FORWARD_RESULT lets AuthEbsActivity answer this activity's caller after this one
        // finishes.
        val intent = Intent(baseActivity, AuthEbsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        VerificationInputExtras.putVerificationInput(intent, data)
        baseActivity.startActivity(intent)
        baseActivity.finish()
    }

    private fun closeActivity() {
        baseActivity.finish()
    }

    /**
     * This and the link, route and partner methods below pass their arguments straight to the
     * ActivityNavigator, which decides how each one is opened.
     */
    private fun openLinkWithParams(key: String, params: String) {
        linksManager.openLinkWithParams(key, params)
    }

    private fun openLink(url: String) {
        linksManager.openLink(url)
    }

    private fun openRouteDialog(from: LatLng?, to: LatLng, app: RouteApp?) {
        linksManager.openRouteDialog(from, to, app)
    }

    private fun openDefaultLinks() {
        linksManager.openDefaultLinks()
    }

    private fun openLinksHome() {
        linksManager.openLinksHome()
    }

    private fun openLinkByKey(key: String) {
        linksManager.openLinkByKey(key)
    }

    private fun openLinkItem(item: LinkItem) {
        linksManager.openLinkItem(item)
    }

    private fun openPinCodeScreen() {
        // A fresh PinCodeInputScreen is built only to read its screenKey, which is compared with
        // the name of the top back stack entry.
        val screenName = PinCodeInputScreen().screenKey
        if (isScreenOnTop(screenName)) {
            // fragmentBack() is called only when the PIN screen is the last back stack entry.
            fragmentBack()
            val manager = baseActivity.supportFragmentManager
            // When the manager reports no back stack entries, MainScreen is forwarded through
            // fragmentForward, which uses Cicerone's default forward for that screen.
            if (manager.backStackEntryCount == 0) {
                fragmentForward(Forward(MainScreen))
            }
        }
    }

    /**
     * Opens a system activity for the command's action. When packageName is set, the intent data
     * becomes a package URI of the form package:<name>. A missing handler is logged through Timber
     * instead of propagating.
     */
    private fun openSystemScreen(command: OpenSystemScreen) {
        val intent = Intent(command.action)
        command.packageName?.let { intent.data = android.net.Uri.fromParts("package", it, null) }
        try {
            baseActivity.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            timber.log.Timber.e(e)
        }
    }

    /**
     * Compares screenName with the name of the last back stack entry, which Cicerone sets to the
     * screen key on forward; an empty back stack gives false.
     */
    private fun isScreenOnTop(screenName: String): Boolean {
        val fragmentManager = baseActivity.supportFragmentManager
        return if (fragmentManager.backStackEntryCount > 0) {
            val oppugnantFragmentName = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
            oppugnantFragmentName == screenName
        } else {
            false
        }
    }
}
