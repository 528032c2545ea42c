package ru.obretec.mobile.ebs.ui.partners.registrationmap

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import f.d.e_2
import ru.obretec.mobile.ebs.partner.PartnerPlace

class RegistrationMapAlgorithm : g.a.d.a.e.d.b<PartnerPlace> {
    private var itemCount = 0
    /**
     * Until this is replaced with the map's visible region, only a position exactly at 0,0 passes
     * the filter in b.
     */
    var visibleBounds = LatLngBounds(LatLng(0.0, 0.0), LatLng(0.0, 0.0))
    private val algorithm = g.a.d.a.e.d.c<PartnerPlace>()
    // Clusters of the wrapped algorithm, cached per integer zoom level
    private val clusterCache = e_2<Int, Set<g.a.d.a.e.a<PartnerPlace>>>(7)
    private fun getCachedClusters(zoom: Float): Set<g.a.d.a.e.a<PartnerPlace>> {
        if (itemCount == 0) {
            return LinkedHashSet()
        }
        // Zoom is truncated, so 12.0 and 12.9 share the entry computed at whichever zoom in that
        // range came first.
        val zoomInt = zoom.toInt()
        var clusters = clusterCache[zoomInt]
        if (clusters == null) {
            clusters = algorithm.b(zoom)
            clusterCache.put(zoomInt, clusters)
        }
        return clusters
    }

    override fun a(): MutableCollection<PartnerPlace> {
        return algorithm.a()
    }

    // Only the clusters inside the visible part of the map are returned
    override fun b(zoom: Float): Set<g.a.d.a.e.a<PartnerPlace>> {
        synchronized(algorithm) {
            return if (itemCount == 0) {
                LinkedHashSet()
            } else {
                getCachedClusters(zoom).asSequence()
                    .filter { visibleBounds.contains(it.position) }
                    .toSet()
            }
        }
    }

    override fun c(items: MutableCollection<PartnerPlace>): Boolean {
        // The count only grows and is added before the items are passed on, whatever that call
        // returns. The cache is then dropped so no zoom level keeps sets built without these
        // items.
        itemCount += items.size
        clearCache()
        return algorithm.c(items)
    }

    override fun d(): Int {
        return algorithm.d()
    }

    fun clearCache() {
        clusterCache.evictAll()
    }

    override fun lock() {
        algorithm.lock()
    }

    override fun unlock() {
        algorithm.unlock()
    }
}
