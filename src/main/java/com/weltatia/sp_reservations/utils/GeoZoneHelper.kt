package com.weltatia.sp_reservations.utils

import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.extensions.getZoneType
import com.weltatia.sp_reservations.extensions.isLocationIncluded
import com.weltatia.sp_reservations.extensions.toLatLngList
import com.weltatia.sp_reservations.extensions.toListOfLatLngList
import com.weltatia.superreservations.response.Geofence
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GeoZoneHelper(private val geoFenceHelper: GeoFenceHelper) :
    CoroutineScope,
    GeoFenceHelper.IGeoZonesListener {
    /**
     * SupervisorJob keeps one failed launch from cancelling the later handleGeoZones work.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    init {
        geoFenceHelper.addListener(this)
    }

    private var startedLoadingZones = false

    val geoZones: MutableCollection<Geofence> =
        Collections.synchronizedCollection(arrayListOf<Geofence>())
    private val geoZoneMutex = Mutex()

    /**
     * Retrieves the [GeoZoneType] corresponding to the provided [LatLng] point.
     * If no geo zones are loaded yet, starts loading them once around the point
     * and returns [GeoZoneType.OPERATIONAL_ZONE].
     *
     * @param point The latitude and longitude of the point for which to determine the geo zone type.
     * @return The geo zone type corresponding to the provided point.
     */
    suspend fun getGeoZoneType(point: LatLng): GeoZoneType {
        return if (geoZones.isEmpty()) {
            // The flag is never reset, so only the first call triggers a load. Later calls get
            // OPERATIONAL_ZONE until handleGeoZones fills the list.
            if (!startedLoadingZones) {
                startedLoadingZones = true
                loadZones(point)
            }
            GeoZoneType.OPERATIONAL_ZONE
        } else {
            val filteredZones = getGeoZonesByLocation(point, geoZones)
            filteredZones.getZoneType()
        }
    }

    fun loadZones(latLng: LatLng) {
        geoFenceHelper.getGeofences(null, latLng.latitude, latLng.longitude)
    }

    private suspend fun getGeoZonesByLocation(
        location: LatLng,
        zones: Collection<Geofence>
    ): ArrayList<Geofence> {
        // Shares the mutex with handleGeoZones, so filtering waits for any in-progress update.
        geoZoneMutex.withLock {
            val filteredZones = arrayListOf<Geofence>()
            zones.forEach {
                if (it.isLocationIncluded(location)) {
                    filteredZones.add(it)
                }
            }
            return filteredZones
        }
    }

    suspend fun getCreditValueByPoint(point: LatLng): String? {
        if (geoZones.isEmpty()) return null
        val filteredZones = getGeoZonesByLocation(point, geoZones)
        if (filteredZones.isEmpty()) return null
        for (geoZone in filteredZones) {
            // Only each zone's first rule is checked. The first matching zone with a
            // parkingIncentive decides the result.
            if (geoZone.rules?.isNotEmpty() == true && geoZone.rules?.firstOrNull()?.active == true) {
                geoZone.rules?.firstOrNull()?.parkingIncentive?.run {
                    // amount is divided by 100, so 250 is passed as 2.5 and shown with two
                    // decimals.
                    return getSumWithCurrency(
                        currencyCode = currency, value = amount / 100f, fractionDigits = 2
                    )
                }
            }
        }
        return null
    }

    /**
     * If isFromServer is false, clears all stored geo zones and adds the new ones.
     * If isFromServer is true, only adds the new geo zones to the already existing ones.
     *
     * For each [Geofence], populates either the points or multiPolygonPoints field
     * by parsing the coordinates of its polygon geometry.
     */
    override fun handleGeoZones(geoZones: List<Geofence>, isFromServer: Boolean) {
        // Runs on the helper's own IO scope, so callers return before the zones are stored or
        // parsed.
        launch(Dispatchers.IO) {
            // Holding the mutex from clear through parsing means getGeoZonesByLocation never sees
            // an empty list mid-replace, or zones without parsed points.
            geoZoneMutex.withLock {
                if (!isFromServer) {
                    this@GeoZoneHelper.geoZones.clear()
                }
                this@GeoZoneHelper.geoZones.addAll(geoZones)
                for (geoZone in geoZones) {
                    // Geometry types other than Polygon and MultiPolygon leave points and
                    // multiPolygonPoints unset.
                    when (geoZone.polygon.geometry.type) {
                        "Polygon" -> {
                            val geozonePolygon = geoZone.polygon.geometry.coordinates.toLatLngList()
                            geoZone.points = geozonePolygon
                        }

                        "MultiPolygon" -> {
                            val geozoneMultiPolygon =
                                geoZone.polygon.geometry.coordinates.toListOfLatLngList()
                            geoZone.multiPolygonPoints = geozoneMultiPolygon
                        }
                    }
                }
            }
        }
    }

    fun onDestroy() {
        geoFenceHelper.onDestroy()
    }
}
