/*
 * Draws partner places on a Google map as group markers or single-item markers, with separate
 * looks for groups at high zoom and for a selected group or item. The zoom field, which
 * RegistrationClusterManager sets on camera idle before clustering, picks the group icon style on
 * every render and update. Below the limit, group icons come from two caches keyed by group size.
 * selectCluster, selectClusterItem and clearSelection swap marker icons directly and record the
 * selection that later renders check. Every icon is built by inflating a layout and turning it
 * into a bitmap through one shared IconGenerator.
 */
package ru.obretec.mobile.ebs.ui.partners.registrationmap

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import ru.obretec.mobile.ebs.android.R
import ru.obretec.mobile.ebs.partner.PartnerPlace

class RegistrationClusterRenderer(
        private val context: Context,
        map: GoogleMap,
        clusterManager: ClusterManager<PartnerPlace>
) : DefaultClusterRenderer<PartnerPlace>(context, map, clusterManager) {

    /**
     * Serves both as the zoom above which the max-zoom group icon is used and as the largest group
     * size kept in smallIconCache.
     */
    private val smallIconZoomLimit = 15
    /**
     * Number of icons largeIconCache holds before it is emptied.
     */
    private val iconCacheSize = 15
    private val iconGenerator = IconGenerator(context.applicationContext)

    /**
     * Keys are group sizes 0 to 15 and entries are never removed, so it holds at most 16 icons.
     */
    private val smallIconCache = SparseArray<BitmapDescriptor>(smallIconZoomLimit)
    private val largeIconCache = SparseArray<BitmapDescriptor>(iconCacheSize)
    /**
     * Both item icons are built once here and reused for every item marker.
     */
    private val selectedItemIcon: BitmapDescriptor = createDescriptor(
            LayoutInflater.from(context)
                    .inflate(R.layout.view_map_point_marker_selected, null)
    )
    private val defaultItemIcon: BitmapDescriptor = createDescriptor(
            LayoutInflater.from(context)
                    .inflate(R.layout.view_map_point_marker, null)
    )

    /**
     * At most one of selectedCluster and selectedItem is set, since both select methods call
     * clearSelection before storing their value.
     */
    private var selectedCluster: Cluster<PartnerPlace>? = null
    private var selectedItem: PartnerPlace? = null

    /**
     * A no-op default lets onClustersChanged call it without a null check. It runs only while
     * clusterListenerEnabled is true.
     */
    var clustersChangedListener: (Set<out Cluster<PartnerPlace>>?) -> Unit = ClustersChangedNoOp
    var clusterListenerEnabled: Boolean = false
    /**
     * Camera zoom written by RegistrationClusterManager before each cluster() call; compared with
     * smallIconZoomLimit to choose group icon styles.
     */
    var zoom = 0f

    private fun createClusterIcon(cluster: Cluster<PartnerPlace>): BitmapDescriptor {
        val clusterSize = cluster.size
        val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_map_group_marker, null)
        // The size bucket sets a square size; for example a group of 250 places falls in 100..999
        // and gets map_cluster_point_size_000.
        val iconSize = when (clusterSize) {
            in 0..99 -> context.resources.getDimensionPixelSize(R.dimen.map_cluster_point_size_00)
            in 100..999 -> context.resources.getDimensionPixelSize(R.dimen.map_cluster_point_size_000)
            in 1000..9999 -> context.resources.getDimensionPixelSize(R.dimen.map_cluster_point_size_0000)
            else -> context.resources.getDimensionPixelSize(R.dimen.map_cluster_point_size_00000)
        }
        view.layoutParams = ViewGroup.LayoutParams(iconSize, iconSize)

        val countText = view.findViewById<TextView>(R.id.vClusterCountText)!!
        countText.text = clusterSize.toString()
        return createDescriptor(view)
    }

    private fun createMaxZoomClusterIcon(cluster: Cluster<PartnerPlace>): BitmapDescriptor {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.view_map_group_marker_max_zoom, null)
        view.findViewById<TextView>(R.id.vClusterCountText)!!.text = cluster.items.size.toString()
        return createDescriptor(view)
    }

    private fun createDescriptor(view: View): BitmapDescriptor {
        iconGenerator.setContentView(view)
        // A null background makes the bitmap show only the inflated view, without IconGenerator's
        // default bubble.
        iconGenerator.setBackground(null)
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon())
    }

    private fun createSelectedClusterIcon(cluster: Cluster<PartnerPlace>): BitmapDescriptor {
        val view = LayoutInflater.from(context).inflate(R.layout.view_map_group_marker_selected, null)
        view.findViewById<TextView>(R.id.vClusterCountText)!!.text = cluster.items.size.toString()
        val width = view.context.resources.getDimensionPixelSize(R.dimen.map_marker_selected_width)
        val height = view.context.resources.getDimensionPixelSize(R.dimen.map_marker_selected_height)
        view.layoutParams = ViewGroup.LayoutParams(width, height)
        return createDescriptor(view)
    }

    /**
     * Looks up by group size: sizes up to 15 in smallIconCache, larger ones in largeIconCache;
     * null means no icon is stored for that size yet.
     */
    private fun getCachedSmallIcon(clusterSize: Int): BitmapDescriptor? {
        return if (clusterSize <= smallIconZoomLimit)
            smallIconCache[clusterSize]
        else largeIconCache[clusterSize]
    }

    // Icons of small clusters are kept, icons of larger ones are dropped once the cache is full
    private fun cacheIcon(clusterSize: Int, icon: BitmapDescriptor?) {
        if (icon != null)
            if (clusterSize <= smallIconZoomLimit)
                smallIconCache.put(clusterSize, icon)
            else {
                // With iconCacheSize 15, the 16th distinct size clears all 15 stored icons and
                // becomes the only entry.
                if (largeIconCache.size() > iconCacheSize - 1) largeIconCache.clear()
                largeIconCache.put(clusterSize, icon)
            }
    }

    override fun onBeforeClusterRendered(cluster: Cluster<PartnerPlace>, options: MarkerOptions) {
        val clusterSize = cluster.size
        // Above zoom 15 the selected group gets the selected icon and every other group a fresh
        // max-zoom icon, none of them cached; at zoom 15 or below the icon is looked up by size,
        // or built and cached, without regard to selection.
        val icon = when {
            zoom > smallIconZoomLimit -> (
                if (cluster == selectedCluster)
                    getClusterIcon(selectedCluster!!, true)
                else null
            ) ?: createMaxZoomClusterIcon(cluster)
            else -> getCachedSmallIcon(clusterSize)
                    ?: createClusterIcon(cluster).apply { cacheIcon(clusterSize, this) }
        }
        options.icon(icon)
    }

    override fun onClusterUpdated(cluster: Cluster<PartnerPlace>, marker: Marker) {
        val clusterSize = cluster.size
        // Same icon choice as onBeforeClusterRendered, applied to an existing marker when its
        // group changes.
        val icon = when {
            zoom > smallIconZoomLimit -> (
                if (cluster == selectedCluster)
                    getClusterIcon(selectedCluster!!, true)
                else null
            ) ?: createMaxZoomClusterIcon(cluster)
            else -> getCachedSmallIcon(clusterSize)
                    ?: createClusterIcon(cluster).apply { cacheIcon(clusterSize, this) }
        }
        marker.setIcon(icon)
    }

    // A group is drawn as a cluster from two items on
    override fun shouldRenderAsCluster(cluster: Cluster<PartnerPlace>): Boolean {
        return cluster.size >= 2
    }

    /**
     * Compared with ==, so the selected icon follows PartnerPlace equality, not identity.
     */
    override fun onBeforeClusterItemRendered(item: PartnerPlace, options: MarkerOptions) {
        if (item == selectedItem)
            options.icon(selectedItemIcon)
        else options.icon(defaultItemIcon)
    }

    override fun onClusterItemUpdated(item: PartnerPlace, marker: Marker) {
        if (item == selectedItem)
            marker.setIcon(selectedItemIcon)
        else marker.setIcon(defaultItemIcon)
    }

    override fun onClustersChanged(clusters: Set<out Cluster<PartnerPlace>>?) {
        // The listener runs after super.onClustersChanged and receives the same set, which may be null.
        super.onClustersChanged(clusters)
        if (clusterListenerEnabled) clustersChangedListener(clusters)
    }

    /**
     * clearSelection runs first so the previously selected marker gets its normal icon back;
     * getMarker returns null when the group has no marker on screen, and the selection is still
     * recorded for later renders.
     */
    fun selectCluster(cluster: Cluster<PartnerPlace>) {
        clearSelection()
        getMarker(cluster)?.setIcon(getClusterIcon(cluster, true))
        selectedCluster = cluster
    }

    fun selectClusterItem(clusterItem: PartnerPlace) {
        clearSelection()
        getMarker(clusterItem)?.setIcon(selectedItemIcon)
        selectedItem = clusterItem
    }

    /**
     * Each selection gets its unselected icon for the current zoom and is then forgotten; with
     * nothing selected the call does nothing.
     */
    fun clearSelection() {
        selectedItem?.let {
            getMarker(it)?.setIcon(defaultItemIcon)
            selectedItem = null
        }

        selectedCluster?.let {
            getMarker(it)?.setIcon(getClusterIcon(it))
            selectedCluster = null
        }
    }

    /**
     * selected takes precedence over zoom; otherwise zoom above 15 gives the max-zoom icon. A new
     * bitmap is built on every call, with no caching.
     */
    fun getClusterIcon(cluster: Cluster<PartnerPlace>, selected: Boolean = false): BitmapDescriptor {
        return when {
            selected -> createSelectedClusterIcon(cluster)
            zoom > smallIconZoomLimit -> createMaxZoomClusterIcon(cluster)
            else -> createClusterIcon(cluster)
        }
    }

    /**
     * Shared empty listener that clustersChangedListener starts with.
     */
    private object ClustersChangedNoOp : (Set<out Cluster<PartnerPlace>>?) -> Unit {
        override fun invoke(clusters: Set<out Cluster<PartnerPlace>>?) {
        }
    }
}
