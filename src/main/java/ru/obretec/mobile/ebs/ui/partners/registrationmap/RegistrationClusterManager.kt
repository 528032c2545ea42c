package ru.obretec.mobile.ebs.ui.partners.registrationmap

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.ClusterManager
import ru.obretec.mobile.ebs.partner.PartnerPlace

class RegistrationClusterManager(context: Context, private val map: GoogleMap)
    : ClusterManager<PartnerPlace>(context, map) {
    private var algorithm: RegistrationMapAlgorithm? = null
    fun setAlgorithm(algorithm: RegistrationMapAlgorithm) {
        this.algorithm = algorithm
        super.setAlgorithm(algorithm)
    }

    override fun onCameraIdle() {
        val listener = renderer as? GoogleMap.OnCameraIdleListener
        listener?.onCameraIdle()
        // Bounds and zoom are set before cluster() is called. Moved after it, that call would still see
        // the previous camera position.
        algorithm?.visibleBounds = map.projection.visibleRegion.latLngBounds
        val renderer = renderer as? RegistrationClusterRenderer
        renderer?.zoom = map.cameraPosition.zoom
        cluster()
    }
}
