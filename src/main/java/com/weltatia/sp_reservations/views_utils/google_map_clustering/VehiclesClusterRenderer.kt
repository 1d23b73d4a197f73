/*
 * Draws each vehicle with its own bitmap, and draws clusters from one inflated layout showing a
 * count and, when a member is booked, a booked scooter pin. The layout is inflated lazily on the
 * first cluster draw and then reused. Each call therefore resets every view it may change before
 * turning the layout into a bitmap. A LinkClusterRenderer blocks clustering from zoom 21 upward,
 * and onCameraMove keeps its zoom current.
 */
package com.weltatia.sp_reservations.views_utils.google_map_clustering

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ClusterItemBinding
import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.sp_reservations.utils.getBitmapFromView

class VehiclesClusterRenderer(
    private var context: Context,
    private val map: GoogleMap,
    clusterManager: ClusterManager<VehicleMarker>
) : DefaultClusterRenderer<VehicleMarker>(context, map, clusterManager), GoogleMap.OnCameraMoveListener {

    private val linkClusterRenderer: ILinkClusterRenderer = LinkClusterRenderer()

    /**
     * Inflated without a parent on first use and then shared by every cluster.
     */
    private val clusterItemBinding = lazy { ClusterItemBinding.inflate(LayoutInflater.from(context)) }

    init {
        linkClusterRenderer.updateCurrentZoomLevel(map)
    }

    /**
     * When markerImage is null, the icon already set in markerOptions is left as it is.
     */
    override fun onBeforeClusterItemRendered(item: VehicleMarker, markerOptions: MarkerOptions) {
        item.markerImage?.let {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(it))
        }
    }

    override fun onBeforeClusterRendered(cluster: Cluster<VehicleMarker>, markerOptions: MarkerOptions) {
        // A zIndex of 2 draws vehicle clusters above markers with a lower zIndex.
        markerOptions.icon(getDescriptorForCluster(cluster)).zIndex(2f)
    }

    override fun getDescriptorForCluster(cluster: Cluster<VehicleMarker>): BitmapDescriptor {
        // Only the first booked vehicle found is drawn; any further booked vehicles are included
        // in the count.
        val booked = cluster.items.firstOrNull { it.vehicle.isBooked }?.vehicle
        // The drawn booked vehicle is left out of the count. Example: five items with one booked
        // gives 4, and twelve items with none gives 12.
        val amount = cluster.size - if (booked != null) 1 else 0

        return with(clusterItemBinding.value) {
            if (booked != null) {
                bgFrame.visibility = View.VISIBLE
                bookedScooterIv.apply {
                    setImageDrawable(ContextCompat.getDrawable(context,
                        if (booked.seatInstalled) {
                            R.drawable.ic_seated_scooter_pin_booked
                        } else {
                            R.drawable.ic_scooter_pin_booked
                        }))
                    visibility = View.VISIBLE
                }
            } else {
                // The binding is shared between clusters, so hide a previous booked pin.
                bgFrame.visibility = View.GONE
                bookedScooterIv.visibility = View.GONE
            }

            // Counts above 9 are capped, so a count of 12 is shown as 9+.
            clusterTitle.text = if (amount > 9) {
                "9+"
            } else {
                amount.toString()
            }

            // Turns the binding root, in its current state, into the cluster icon.
            BitmapDescriptorFactory.fromBitmap(root.getBitmapFromView())
        }
    }

    override fun onCameraMove() {
        linkClusterRenderer.updateCurrentZoomLevel(map)
    }

    override fun shouldRenderAsCluster(cluster: Cluster<VehicleMarker>): Boolean {
        // Keeps the base decision only while the stored zoom is below the limit.
        return linkClusterRenderer.shouldRenderAsCluster(super.shouldRenderAsCluster(cluster))
    }
}
