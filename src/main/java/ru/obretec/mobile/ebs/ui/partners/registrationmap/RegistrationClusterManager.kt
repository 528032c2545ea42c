package ru.obretec.mobile.ebs.ui.partners.registrationmap

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import ru.obretec.mobile.ebs.partner.PartnerPlace

class RegistrationClusterManager(context: Context, private val map: GoogleMap)
    : g.a.d.a.e.c<PartnerPlace>(context, map) {
    private var algorithm: RegistrationMapAlgorithm? = null
    fun setAlgorithm(algorithm: RegistrationMapAlgorithm) {
        this.algorithm = algorithm
        i(algorithm)
    }

    override fun onCameraIdle() {
        val listener = h() as? GoogleMap.OnCameraIdleListener
        listener?.onCameraIdle()
        // Bounds and zoom are set before c() is called. Moved after it, that call would still see
        // the previous camera position.
        algorithm?.visibleBounds = map.projection.visibleRegion.latLngBounds
        val renderer = h() as? RegistrationClusterRenderer
        renderer?.zoom = map.cameraPosition.zoom
        c()
    }
}
