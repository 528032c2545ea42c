/*
 * Defines a fixed set of route options. Each option pairs a string resource for its display name
 * with an Android package name string, and the route dialog lists these options.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.route_dialog

import ru.obretec.mobile.ebs.android.R

enum class RouteApp(val nameResId: Int, val packageName: String) {
    GOOGLE_MAPS(nameResId = R.string.route_app_name_google_maps, packageName = "com.google.android.apps.maps"),
    YANDEX_MAPS(nameResId = R.string.route_app_name_yandex_maps, packageName = "ru.yandex.yandexmaps"),
    YANDEX_NAVIGATOR(nameResId = R.string.route_app_name_yandex_navigator, packageName = "ru.yandex.yandexnavi"),
    GIS_2(nameResId = R.string.route_app_name_2_gis, packageName = "ru.dublgis.dgismobile"),
    NONE(nameResId = R.string.route_app_name_none, packageName = "")
}
