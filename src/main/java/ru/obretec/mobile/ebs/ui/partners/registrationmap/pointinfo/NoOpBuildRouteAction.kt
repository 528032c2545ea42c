/*
 * Route callback that ignores the coordinates; the fragment's default until the host sets one.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

import com.google.android.gms.maps.model.LatLng

object NoOpBuildRouteAction : (LatLng) -> Unit {

    override fun invoke(p1: LatLng) {
    }
}
