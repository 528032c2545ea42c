/*
 * Clusters partner places for the map by delegating to a NonHierarchicalDistanceBasedAlgorithm,
 * then returns only the groups whose position lies inside visibleBounds. Results of the wrapped
 * algorithm are cached per whole zoom level in an LRU cache. Every change to the items or to the
 * clustering distance empties that cache. itemCount follows the number of items, so an empty map
 * yields an empty set without calling the wrapped algorithm.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import androidx.collection.LruCache
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.algo.Algorithm
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import ru.obretec.mobile.ebs.partner.PartnerPlace

class RegistrationMapAlgorithm : Algorithm<PartnerPlace> {
    /**
     * Kept in step with the wrapped algorithm's items by each mutator; removeItems reads the real
     * size instead of counting.
     */
    private var itemCount = 0
    /**
     * Until this is replaced with the map's visible region, only a position exactly at 0,0 passes
     * the filter in getClusters.
     */
    var visibleBounds = LatLngBounds(LatLng(0.0, 0.0), LatLng(0.0, 0.0))
    private val algorithm = NonHierarchicalDistanceBasedAlgorithm<PartnerPlace>()
    // Clusters of the wrapped algorithm, cached per integer zoom level
    private val clusterCache = LruCache<Int, Set<Cluster<PartnerPlace>>>(7)
    private fun getCachedClusters(zoom: Float): Set<Cluster<PartnerPlace>> {
        if (itemCount == 0) {
            return LinkedHashSet()
        }
        // Zoom is truncated, so 12.3 and 12.9 share key 12 and the set computed at the first is
        // reused at the second.
        val zoomInt = zoom.toInt()
        var clusters = clusterCache[zoomInt]
        if (clusters == null) {
            clusters = algorithm.getClusters(zoom)!!
            clusterCache.put(zoomInt, clusters)
        }
        return clusters
    }

    override fun getItems(): MutableCollection<PartnerPlace> {
        return algorithm.items
    }

    // Only the clusters inside the visible part of the map are returned
    override fun getClusters(zoom: Float): Set<Cluster<PartnerPlace>> {
        // Locks on the wrapped algorithm so that cache lookup, filling and filtering of concurrent
        // getClusters calls do not interleave.
        synchronized(algorithm) {
            return if (itemCount == 0) {
                LinkedHashSet()
            } else {
                // A group is kept only if its own position is inside the bounds; items of that
                // group lying inside the bounds do not count on their own.
                getCachedClusters(zoom).asSequence()
                    .filter { visibleBounds.contains(it.position) }
                    .toSet()
            }
        }
    }

    override fun addItems(items: MutableCollection<PartnerPlace>): Boolean {
        itemCount += items.size
        clearCache()
        return algorithm.addItems(items)
    }

    override fun getMaxDistanceBetweenClusteredItems(): Int {
        return algorithm.maxDistanceBetweenClusteredItems
    }

    override fun setMaxDistanceBetweenClusteredItems(maxDistance: Int) {
        algorithm.maxDistanceBetweenClusteredItems = maxDistance
        clearCache()
    }

    override fun addItem(item: PartnerPlace): Boolean {
        itemCount += 1
        clearCache()
        return algorithm.addItem(item)
    }

    override fun removeItem(item: PartnerPlace): Boolean {
        clearCache()
        val removed = algorithm.removeItem(item)
        if (removed) itemCount -= 1
        return removed
    }

    override fun removeItems(items: MutableCollection<PartnerPlace>): Boolean {
        clearCache()
        val removed = algorithm.removeItems(items)
        // Reset from the wrapped items rather than decremented, since removeItems reports only
        // whether anything was removed, not how many.
        itemCount = algorithm.items.size
        return removed
    }

    override fun updateItem(item: PartnerPlace): Boolean {
        clearCache()
        return algorithm.updateItem(item)
    }

    override fun clearItems() {
        itemCount = 0
        clearCache()
        algorithm.clearItems()
    }

    /**
     * Public so callers can force fresh clustering on the next getClusters call.
     */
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
