/*
 * Route callback that ignores the coordinates; the fragment installs it in onDestroy.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap.pointinfo

import com.google.android.gms.maps.model.LatLng

object NoOpBuildRouteResetAction : (LatLng) -> Unit {

    override fun invoke(p1: LatLng) {
    }
}
