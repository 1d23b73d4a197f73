/*
 * Cluster renderer for the app's Marker items. A single item uses the bitmap that the item
 * supplies. A cluster is drawn from an inflated layout that shows its count, capped at "9+". As a
 * camera-move listener it records the current zoom, and it stops rendering groups as clusters once
 * that zoom reaches MAX_CLUSTER_ZOOM.
 */
package com.weltatia.sp_reservations.views_utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.models.Marker

@Suppress("IMPLICIT_CAST_TO_ANY")
internal class CustomMapsRender(context: Context, private val map: GoogleMap,
                                clusterManager: ClusterManager<Marker>) :
        DefaultClusterRenderer<Marker>(context, map, clusterManager), OnCameraMoveListener {

    private var context: Context = context
    /**
     * Starts at the zoom read during construction and is refreshed only in onCameraMove.
     */
    private var currentZoom = map.cameraPosition.zoom

    companion object {
        private const val MAX_CLUSTER_ZOOM = 21.0f
    }

    override fun onBeforeClusterItemRendered(item: Marker, markerOptions: MarkerOptions) {
        markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(item.getMarker(context)))
    }

    override fun onBeforeClusterRendered(cluster: Cluster<Marker>, markerOptions: MarkerOptions) {
        val clusterView = LayoutInflater.from(context).inflate(R.layout.cluster_item, null)
        val textView = clusterView.findViewById<TextView>(R.id.clusterTitle)!!
        // Counts above 9 show "9+". For example, 12 items show "9+" and 7 items show "7".
        textView.text = if ((cluster?.size ?: 0) > 9) "9+" else cluster?.size.toString()
        markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromView(clusterView)))
    }

    /**
     * The view is never attached to a window. It is therefore measured with no size limits, laid
     * out at that measured size, and drawn into an ARGB_8888 bitmap of the same size.
     */
    private fun getBitmapFromView(view: View): Bitmap {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.draw(canvas)
        return bitmap
    }

    override fun onCameraMove() {
        currentZoom = map.cameraPosition.zoom
    }

    override fun shouldRenderAsCluster(cluster: Cluster<Marker>): Boolean {
        var result = super.shouldRenderAsCluster(cluster)
        // Can only narrow the base decision. A group that the base would cluster is drawn as
        // individual markers at zoom 21 or higher.
        if (result) result = currentZoom < MAX_CLUSTER_ZOOM
        return result
    }
}
