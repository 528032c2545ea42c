package ru.obretec.mobile.ebs.core.component.navigation

import com.google.android.gms.maps.model.LatLng
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp
import ru.terrakok.cicerone.Screen
import ru.terrakok.cicerone.commands.Command

/** Shows the main menu again and removes the fragment tagged with [screen]'s key. */
class PopToScreen(val screen: Screen) : Command

/** Finishes the Activity. */
class CloseActivity : Command

/** Starts the EBS authorisation Activity for a result. */
class NavigateToAuth : Command

/** Opens the link stored under [key]. */
class OpenLinkByKey(val key: String) : Command

/** Opens the link stored under [key], filled in with [value]. */
class OpenLinkWithParams(val key: String, val value: String) : Command

/** Opens [url] outside the app. */
class OpenLink(val url: String) : Command

/** Opens the default links. */
class OpenDefaultLinks : Command

/** Opens the links home page. */
class OpenLinksHome : Command

/** Leaves the PIN screen when it is on top (then MainScreen when nothing else is left). */
class ExitPinCode : Command

/** Builds a route from [from] to [to] in [routeApp] (the user picks one when null). */
class OpenRoute(val from: LatLng?, val to: LatLng, val routeApp: RouteApp?) : Command

/** Opens a partner's service by its primary link, or by the secondary one when nothing handles the first. */
class OpenPartnerService(val primaryLink: String, val secondaryLink: String) : Command

/** Shows [message] to the user (a toast). */
class ShowMessage(val message: String) : Command

/** Starts MainActivity with [input] (passing this Activity's result target on) and finishes. */
class NavigateToMain(val input: verification.base.model.VerificationInput) : Command

/** Hands [output] back to the calling app and finishes. */
class FinishWithResult(val output: verification.base.model.VerificationOutput) : Command

/** Answers the calling app with the app section [path] and [supportInfo] and finishes. */
class FinishWithResponse(
    val output: verification.base.model.VerificationOutput,
    val path: String,
    val supportInfo: ru.obretec.mobile.ebs.core.model.support.SupportInfo
) : Command

/** Starts the verification Activity with [input] and finishes. */
class OpenVerification(val input: verification.base.model.VerificationInput) : Command

/** Opens [item]'s link. */
class OpenLinkItem(val item: ru.obretec.mobile.ebs.core.model.support.LinkItem) : Command

/** Opens the system screen of [action]; with [packageName], the one of that app (package:<name>). */
class OpenSystemScreen(val action: String, val packageName: String? = null) : Command
