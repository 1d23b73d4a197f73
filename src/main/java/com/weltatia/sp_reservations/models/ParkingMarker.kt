/*
 * Map cluster item at a latitude/longitude pair with an optional creditValue; title and snippet
 * are empty and every marker reports z-index 1.
 */
package com.weltatia.sp_reservations.models

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class ParkingMarker(val latitude:Double,val longitude:Double,val creditValue: String?): ClusterItem {
    override fun getPosition(): LatLng = LatLng(latitude, longitude)

    override fun getTitle(): String = ""

    override fun getSnippet(): String = ""

    /**
     * Equality and hashing use position only, so creditValue is ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ParkingMarker) other.position == this.position else false
    }

    override fun hashCode(): Int {
        return position.hashCode()
    }

    override fun getZIndex(): Float {
        return 1f
    }

}
