package ru.obretec.mobile.ebs.core.component.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.google.android.gms.maps.model.LatLng
import ru.obretec.mobile.ebs.core.model.support.LinkItem
import ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog.RouteApp
import timber.log.Timber

/**
 * Открывает внешние ссылки и приложения (браузер, магазин, карты) из [activity].
 */
class ActivityNavigator(private val activity: Activity) {

    /** Opens [url] in whatever app handles it; nothing happens when none does. */
    fun openLink(url: String) {
        startView(Uri.parse(url), null)
    }

    /**
     * Builds a route from [from] to [to] in [routeApp]; with none chosen (null or NONE) the user picks a maps app
     * for the web route address. With no [from] the route starts at the user's position, as each app does then.
     */
    fun openRouteDialog(from: LatLng?, to: LatLng, routeApp: RouteApp?) {
        val uri = when (routeApp) {
            RouteApp.YANDEX_MAPS -> Uri.parse(
                "yandexmaps://maps.yandex.ru/?rtext=${from?.let { "${it.latitude},${it.longitude}" } ?: ""}" +
                    "~${to.latitude},${to.longitude}&rtt=auto"
            )
            RouteApp.YANDEX_NAVIGATOR -> Uri.parse(
                "yandexnavi://build_route_on_map?" +
                    (from?.let { "lat_from=${it.latitude}&lon_from=${it.longitude}&" } ?: "") +
                    "lat_to=${to.latitude}&lon_to=${to.longitude}"
            )
            RouteApp.GIS_2 -> Uri.parse(
                "dgis://2gis.ru/routeSearch/rsType/car/" +
                    (from?.let { "from/${it.longitude},${it.latitude}/" } ?: "") +
                    "to/${to.longitude},${to.latitude}"
            )
            else -> Uri.parse(
                "https://www.google.com/maps/dir/?api=1" +
                    (from?.let { "&origin=${it.latitude},${it.longitude}" } ?: "") +
                    "&destination=${to.latitude},${to.longitude}"
            )
        }
        val packageName = routeApp?.packageName?.takeIf { it.isNotEmpty() }
        startView(uri, packageName)
    }

    /** Opens the link kept in the string resource named [key]; an unknown key opens nothing. */
    fun openLinkByKey(key: String) {
        linkByKey(key)?.let { openLink(it) }
    }

    /** Opens the link kept under [key] with [params] put in its `%1$s` place. */
    fun openLinkWithParams(key: String, params: String) {
        linkByKey(key)?.let { openLink(String.format(it, params)) }
    }

    /** Opens the default link (string `links_default`). */
    fun openDefaultLinks() = openLinkByKey("links_default")

    /** Opens the links home page (string `links_home`). */
    fun openLinksHome() = openLinkByKey("links_home")

    /** Opens [item]'s url. */
    fun openLinkItem(item: LinkItem) = openLink(item.url)

    private fun linkByKey(key: String): String? {
        val id = activity.resources.getIdentifier(key, "string", activity.packageName)
        if (id == 0) {
            Timber.w("No link under %s", key)
            return null
        }
        return activity.getString(id)
    }

    /**
     * Opens a partner's service at [primaryLink]; when it is empty or no app handles it, at [secondaryLink].
     */
    fun openPartnerService(primaryLink: String, secondaryLink: String) {
        val opened = primaryLink.isNotEmpty() && tryStartView(Uri.parse(primaryLink))
        if (!opened && secondaryLink.isNotEmpty()) {
            startView(Uri.parse(secondaryLink), null)
        }
    }

    private fun tryStartView(uri: Uri): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        true
    } catch (e: ActivityNotFoundException) {
        Timber.e(e)
        false
    }

    private fun startView(uri: Uri, packageName: String?) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (packageName != null) intent.setPackage(packageName)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
        }
    }
}
