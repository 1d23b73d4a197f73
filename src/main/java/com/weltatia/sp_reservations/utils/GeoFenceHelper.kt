/*
 * Fetches geofence zones for a map position and passes them to registered listeners, flagging
 * whether they came from the server or the local database. getGeofences uses the center of the
 * visible region, or the given coordinates if there is no region. It queues a fetch on one
 * TasksHandler, unless a task with the same title is already queued. A Success result is filtered
 * to operational or active zones, sent to listeners, then saved through a second TasksHandler. An
 * error other than 422 falls back to a database read, guarded by loadedFromDB, which a save or
 * onDestroy clears.
 */
package com.weltatia.sp_reservations.utils

import android.location.Location
import com.google.android.gms.maps.model.VisibleRegion
import com.weltatia.sp_reservations.db.LocalRepository
import com.weltatia.sp_reservations.extensions.getFilterOperationalOrActiveZones
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Geofence
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class GeoFenceHelper(
    private val geofenceHelperUseCases: GeofenceHelperUseCases,
    val localRepository: LocalRepository,
    val preferencesHelper: PreferencesHelper
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    /**
     * Set once the database has been read, so repeated errors don't send the same cached zones
     * again; a successful save clears it, so the next fallback reads the new rows.
     */
    private var loadedFromDB = false
    private val tasksHandler = TasksHandler()
    /**
     * Saves use their own handler, so the duplicate-title check in getGeofences sees only fetch
     * tasks.
     */
    private val dbSavingTasksHandler = TasksHandler()

    /**
     * Iterating a synchronizedList requires holding its lock, which updateListenersByValues does.
     */
    private val listeners = Collections.synchronizedList(mutableListOf<IGeoZonesListener>())

    fun addListener(listener: IGeoZonesListener) {
        listeners.add(listener)
    }

    private fun addTask(
        tasksHandler: TasksHandler? = null,
        name: String,
        task: suspend () -> Unit
    ) {
        (tasksHandler ?: this.tasksHandler).addTask(task, name)
    }

    fun removeListener(listener: IGeoZonesListener) {
        listeners.remove(listener)
    }

    fun getGeofences(bboxGeometry: VisibleRegion?, latitude: Double, longitude: Double) {
        val location = Location("")
        // A non-null region's bounds center wins; only when the region or its bounds are null are
        // the latitude and longitude arguments used.
        location.latitude = bboxGeometry?.latLngBounds?.center?.latitude ?: latitude
        location.longitude = bboxGeometry?.latLngBounds?.center?.longitude ?: longitude

        // The title doubles as a dedup key: two calls that resolve to the same center produce
        // identical titles.
        val taskTitle = "getTravellingZones for location ${location.toLatLng()}"
        // Skip if a request for the same location is already queued
        if (tasksHandler.tasks.any { it.name == taskTitle }) {
            return
        }

        addTask(name = taskTitle, task = {
            getTravellingZones(location)
        })
    }

    private suspend fun getTravellingZonesFromDatabase() {
        addTask(name = "getTravellingZonesFromDatabase", task = {
            if (!loadedFromDB) {
                val geofences = geofenceHelperUseCases.getDBGeofencesUseCase.invoke()
                if (geofences.isNotEmpty()) {
                    updateListenersByDBValues(geofences)
                }
                loadedFromDB = true
            }
        })
    }

    private suspend fun getTravellingZones(currentLocation: Location) {

        val result = geofenceHelperUseCases.getGeofencesForLocationUseCase.invoke(
            currentLocation.longitude,
            currentLocation.latitude
        )
        if (result is Resource.Error) {
            onGetTravellingZonesError(result)
            return
        }

        // Any Resource with data that is neither Error nor Success is passed to listeners as
        // database values and isn't saved.
        result.data?.getFilterOperationalOrActiveZones()?.let {
            if (result is Resource.Success) {
                updateListenersByServerValues(it)
                addTask(
                    dbSavingTasksHandler,
                    "saveGeofences for ${currentLocation.toLatLng()}",
                    { saveGeofences(it, currentLocation) })
            } else {
                updateListenersByDBValues(it)
            }
        }
    }

    private suspend fun onGetTravellingZonesError(
        result: Resource.Error<List<Geofence>>
    ) {
        // On 422 listeners receive nothing, not even cached zones.
        if (result.httpCode == 422) {
            return
        }
        getTravellingZonesFromDatabase()
    }

    private fun updateListenersByServerValues(geoZones: List<Geofence>) {
        updateListenersByValues(geoZones, true)
    }

    private fun updateListenersByValues(
        geoZones: List<Geofence>,
        isDataFromServer: Boolean
    ) {
        synchronized(listeners) {
            listeners.forEach {
                it.handleGeoZones(geoZones, isDataFromServer)
            }
        }
    }

    private fun updateListenersByDBValues(geoZones: List<Geofence>) {
        updateListenersByValues(geoZones, false)
    }

    private suspend fun saveGeofences(
        geofences: List<Geofence>, centerLocation: Location
    ) {
        try {
            localRepository.updateGeofences(geofences, centerLocation)

            loadedFromDB = false
        } catch (e: Exception) {
            // A failed save is only logged, and loadedFromDB keeps its previous value.
            this.logDebug(e)
        }
    }

    fun onDestroy() {
        loadedFromDB = false
    }

    /**
     * isFromServer is true only for a Success fetch result.
     */
    interface IGeoZonesListener {
        fun handleGeoZones(geoZones: List<Geofence>, isFromServer: Boolean)
    }
}
