/*
 * Holds the map screen's state: it loads vehicles, fleet settings, rate-plan bonuses and geofences
 * for a location through use cases and helpers, and publishes the results through LiveData for
 * observers. Work runs in coroutines on this class's own IO scope, and results are handed back
 * with postValue. getFleet reads a per-rate-plan cache of first-card bonuses and payment
 * providers. getFirstCardBonus fills that cache, and both maps are guarded by a lock on
 * firstCardBonusesWithRatePlanIDs. Geofence results reach handleGeoZones because init registers
 * this object with GeoFenceHelper, and clearGeofencesListener undoes that registration.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import com.google.maps.android.SphericalUtil
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.models.IxrerexLevel
import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.sp_reservations.models.toIxrerexLevel
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.GeoFenceHelper
import com.weltatia.sp_reservations.utils.GeoZoneHelper
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.isPassValid
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views_utils.IParkingZoneManager
import com.weltatia.sp_reservations.views_utils.IVehicleMarkerFactory
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.Geofence
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PaymentProvider
import com.weltatia.superreservations.response.RatePlan
import com.weltatia.superreservations.response.Vehicle
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GoogleMapManagerViewModel constructor(
    internal val googleMapManagerUseCases: GoogleMapManagerUseCases,
    val tokenStorage: TokenStorage,
    val preferencesHelper: PreferencesHelper,
    val geoZoneHelper: GeoZoneHelper,
    private val geoFenceHelper: GeoFenceHelper,
    private val parkingZoneManager: IParkingZoneManager,
    private val vehicleMarkerFactory: IVehicleMarkerFactory,
) : CoroutineScope, GeoFenceHelper.IGeoZonesListener {

    /**
     * Holds only the job from the latest getScooters call, because each call overwrites it, so
     * cancelUpdatingScooters stops that job only.
     */
    private var vehicleUpdateJob: Job? = null
    /**
     * updateLocation cancels this job before it starts a new one, so only the latest parking-zone
     * computation can post a result.
     */
    private var updateParkingZonesJob: Job? = null
    /**
     * Under SupervisorJob, a failing child coroutine does not cancel the other coroutines launched
     * from this scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    var errorRes: MutableLiveData<Int> = MutableLiveData()
    var errorString: MutableLiveData<String> = MutableLiveData()
    var markers: MutableLiveData<List<VehicleMarker>> = MutableLiveData()

    var messagesLiveData: MutableLiveData<FleetMessage> = MutableLiveData()
    val geofenceResponse = MutableLiveData<SingleEvent<GeofenceResponseEvent>>()
    val firstCardBonus = MutableLiveData<Int>()
    val ratePlanCurrencyLiveData = MutableLiveData<String>()

    val analyticsLiveData = MutableLiveData<SingleEvent<Pair<String, String?>>>()

    data class GeofenceResponseEvent
    constructor(
        val geoZones: List<Geofence>,
        val isFromServer: Boolean
    )

    /**
     * The point where compareTwoLocationsForUpdatingSettings last triggered a fleet reload; it is
     * null until the first call.
     */
    var lastLatitude: Double? = null
    var lastLongitude: Double? = null

    var currentFleet: String? = null
    var bbox: VisibleRegion? = null

    internal val _maxActiveReservationsPerGroupLD = MutableLiveData<Int>()
    val maxActiveReservationsPerGroupLD: LiveData<Int>
        get() = _maxActiveReservationsPerGroupLD

    /**
     * Both maps are keyed by rate plan ID and are read and written only inside synchronized blocks
     * on firstCardBonusesWithRatePlanIDs.
     */
    internal val firstCardBonusesWithRatePlanIDs = HashMap<String, Int>()
    internal val fleetPaymentProvidersWithRatePlanIDs = HashMap<String, ArrayList<PaymentProvider>>()

    internal val _ageVerificationData = MutableLiveData<AgeVerificationData>()
    val ageVerificationData: LiveData<AgeVerificationData>
        get() = _ageVerificationData

    internal val _requiredAgreementPacketLiveData = MutableLiveData<String>()
    val requiredAgreementPacketLiveData: LiveData<String> get() = _requiredAgreementPacketLiveData

    internal val _passOffersExist = MutableLiveData<List<PassOffer>>()
    val passOffersExist: LiveData<List<PassOffer>>
        get() = _passOffersExist

    init {
        geoFenceHelper.addListener(this)
    }

    fun getScooters(latitude: Double, longitude: Double) {
        vehicleUpdateJob = launch {
            // Returns early if the job was cancelled before the coroutine started running.
            if (!isActive) return@launch

            val response = googleMapManagerUseCases.getScooterByLocationUseCase.invoke(
                latitude,
                longitude
            )

            // On error, the error message is sent to analytics and null markers are posted; no
            // mapping takes place.
            if (response is Resource.Error) {
                analyticsLiveData.postValue(
                    SingleEvent("get_local_vehicles_error" to response.message)
                )

                markers.postValue(null)
                return@launch
            }

            // Mapping vehicles to markers runs on the Default dispatcher, not IO.
            // verifyVehiclesAndRatePlan then posts the result.
            withContext(Dispatchers.Default) {
                response.data?.let {
                    verifyVehiclesAndRatePlan(it.vehicles, it.ratePlans)
                }
            }
        }
    }

    fun cancelUpdatingScooters() {
        vehicleUpdateJob?.cancel()
    }

    var userUseOldApp = false

    fun getFleet(
        bbox: VisibleRegion?,
        lat: Double?,
        lon: Double?,
        updateGeofences: Boolean = false,
        updateSettings: Boolean = true
    ) {
        // While userUseOldApp is true, no fleet request is made at all.
        if (userUseOldApp) return
        launch {
            if (bbox == null && lat == null && lon == null) return@launch
            // The bbox center is used when present; otherwise the coordinate comes from lat or
            // lon. For example, with bbox null, lat 52.1 and lon null, the longitude falls through
            // to return@launch and no request is sent.
            val useCase =
                googleMapManagerUseCases.getFleetUseCase.invoke(
                    bbox?.latLngBounds?.center?.latitude ?: lat ?: return@launch,
                    bbox?.latLngBounds?.center?.longitude ?: lon ?: return@launch,
                    updateCachedInfo = updateSettings
                )

            if (useCase is Resource.Error) {
                analyticsLiveData.postValue(
                    SingleEvent("get_local_fleets_error" to useCase.message)
                )

                return@launch
            }

            val resource = useCase.data

            resource ?: return@launch
            // An empty fleet list posts a bonus of 500 unless this call was made only to update
            // geofences.
            if (resource.isEmpty()) {
                if (!updateGeofences) {
                    firstCardBonus.postValue(500)
                }
                return@launch
            }

            // Only the first fleet in the result is used for messages, geofences and settings.
            val response = resource.first()
            messagesLiveData.postValue(
                checkMessages(
                    response.fleetMessages
                )
            )

            // Geofences are reloaded only when the fleet URL differs from the one last seen, and a
            // missing lat or lon is passed as 0.0.
            if (updateGeofences && response.url != currentFleet) {
                currentFleet = response.url
                getTravellingZones(bbox, lat ?: 0.0, lon ?: 0.0)
            }

            // When updateSettings is false, the work stops after messages and geofences.
            if (!updateSettings) return@launch

            // If the fleet gives no required level, NONE is used.
            val allowedIxrerexLevel = response.requiredIxrerexLevel?.run {
                toIxrerexLevel()
            } ?: IxrerexLevel.NONE

            _ageVerificationData.postValue(
                AgeVerificationData(
                    requiredIxrerexLevel = allowedIxrerexLevel,
                    fleet = response
                )
            )

            // Only offers that pass isPassValid are posted; null is posted when the fleet has no
            // pass offers.
            _passOffersExist.postValue(
                response.passOffer?.filter { model -> model.isPassValid() })

            _requiredAgreementPacketLiveData.postValue(response.requiredCustomerAgreementPacket)

            val ratePlanId: String? = response.ratePlanId
            if (ratePlanId != null) {
                // Both maps are read inside one lock, so the bonus and the providers come from the
                // same moment as the writes in getFirstCardBonus.
                val (firstCardId, cachedProviders) = synchronized(firstCardBonusesWithRatePlanIDs) {
                    firstCardBonusesWithRatePlanIDs[ratePlanId] to fleetPaymentProvidersWithRatePlanIDs[ratePlanId]
                }
                // On a cache hit, the cached providers, possibly null, go to preferences. On a
                // miss, getFirstCardBonus launches its own coroutine, and the max-reservations
                // value below is posted only after the one-second delay.
                if (firstCardId != null) {
                    preferencesHelper.fleetPaymentProviders =
                        cachedProviders
                    firstCardBonus.postValue(firstCardId)
                } else {
                    // bonus for this rate plan is not known yet, load it after a short pause
                    delay(1000)
                    getFirstCardBonus(ratePlanId)
                }
            } else {
                firstCardBonus.postValue(500)
            }

            // A missing limit is posted as 0.
            _maxActiveReservationsPerGroupLD.postValue(response.maxActiveReservationsPerGroup ?: 0)
        }
    }

    /**
     * On error, nothing is posted or cached. Payment providers are cached only when they are
     * non-null. When the response has no bonus, 500 is posted but nothing is cached, so a later
     * getFleet for the same plan fetches the details again.
     */
    fun getFirstCardBonus(ratePlanID: String) {
        launch {
            val resource = googleMapManagerUseCases.getRatePlanDetailsUseCase.invoke(ratePlanID)

            if (resource is Resource.Error) {
                return@launch
            }

            resource.data?.let { response ->
                response.paymentProviders?.let {
                    synchronized(firstCardBonusesWithRatePlanIDs) {
                        fleetPaymentProvidersWithRatePlanIDs[ratePlanID] = it
                    }
                }

                response.currency?.let { ratePlanCurrencyLiveData.postValue(it) }

                if (response.firstCardBonus != null) {
                    synchronized(firstCardBonusesWithRatePlanIDs) {
                        firstCardBonusesWithRatePlanIDs[ratePlanID] = response.firstCardBonus!!
                    }
                    firstCardBonus.postValue(response.firstCardBonus!!)
                } else {
                    firstCardBonus.postValue(500)
                }
            }
        }
    }

    /**
     * Only exceptions thrown by the getGeofences call itself are logged and swallowed. The zones
     * arrive later through handleGeoZones.
     */
    fun getTravellingZones(currentLocation: VisibleRegion?, latitude: Double, longitude: Double) {
        try {
            geoFenceHelper.getGeofences(currentLocation, latitude, longitude)
        } catch (e: Exception) {
            logDebug(this, e)
        }
    }

    /**
     * Only the first message is considered. It is returned once the time since it was hidden for
     * this user exceeds Const.TIME_BETWEEN_SHOWING_HIDDEN_MESSAGE.
     */
    fun checkMessages(fleetMessages: List<FleetMessage>?): FleetMessage? {
        if (fleetMessages.isNullOrEmpty()) return null

        val userId = tokenStorage.userId ?: ""
        val getFirstMessage = fleetMessages.firstOrNull()
        // a hidden message is shown again after 12 hours
        return if (getFirstMessage != null && System.currentTimeMillis() - preferencesHelper.getHideMessageTime(
                getFirstMessage.id,
                userId
            ) > Const.TIME_BETWEEN_SHOWING_HIDDEN_MESSAGE
        ) getFirstMessage
        else null
    }

    /**
     * The marker count goes to analytics as 0 when the mapping returns null. The null list is
     * still posted to markers.
     */
    private suspend fun verifyVehiclesAndRatePlan(
        vehicle: List<Vehicle>?,
        ratePlans: Map<String, RatePlan>?
    ) {
        val result = mapVehiclesToMarkers(vehicle, ratePlans)

        analyticsLiveData.postValue(
            SingleEvent("scooters_in_map" to "Scooters count = ${result?.size ?: 0}")
        )

        markers.postValue(result)
    }

    suspend fun mapVehiclesToMarkers(
        vehicles: List<Vehicle>?,
        ratePlans: Map<String, RatePlan>?
    ): List<VehicleMarker>? {
        // Returns null when either vehicles or rate plans are null or empty, so no markers are
        // built.
        if (vehicles.isNullOrEmpty() || ratePlans.isNullOrEmpty()) return null

        // The latest booking ID comes from the cached rider and is null when there is no rider or
        // booking.
        val rideId = googleMapManagerUseCases.getCachedRider.invoke().data?.latestBooking?.id

        return vehicleMarkerFactory.mapVehiclesToMarkers(
            vehicles = vehicles,
            ratePlans = ratePlans,
            latestBookingId = rideId,
            isAuthorizedUser = tokenStorage.isAuthorizedUser
        )
    }

    /**
     * The distance is measured from the last point that triggered a reload, not from the previous
     * call. For example, with the last point at 52.00,13.00 and a new point at 52.02,13.00, the
     * distance is about 2.2 km. That is over 2000 m, so the stored point moves and getFleet runs
     * with updateSettings true.
     */
    fun compareTwoLocationsForUpdatingSettings(
        latitude: Double,
        longitude: Double,
        updateGeofences: Boolean
    ) {
        val locationA = Location("point A")
        locationA.latitude = latitude
        locationA.longitude = longitude

        // On the first call the distance is 0f, but the null check below still triggers the
        // reload.
        val currentDist = if (lastLatitude != null) {
            val locationB = Location("point B")
            locationB.latitude = lastLatitude ?: 0.0
            locationB.longitude = lastLongitude ?: 0.0
            locationA.distanceTo(locationB)
        } else 0f

        // reload the fleet when moved more than 2 km
        if (lastLatitude == null || currentDist > 2000.0) {
            lastLatitude = latitude
            lastLongitude = longitude
            getFleet(null, latitude, longitude, updateGeofences)
        }
    }

    /**
     * allowUpdate is invoked when either measure, in meters, exceeds poiDistanceDiff. The first
     * measure covers panning, where the center shifts. The second covers zooming with a fixed
     * center, because the distance to the new far-right corner then differs between the two
     * centers. For example, with a threshold of 500, a center shift of 300 and a far-right
     * difference of 600 still trigger the update.
     */
    fun compareBounds(
        newRegion: VisibleRegion,
        currentRegion: VisibleRegion,
        poiDistanceDiff: Double,
        allowUpdate: () -> Unit
    ) {
        //distance between new center and old center
        val measurePoiDistance = SphericalUtil.computeDistanceBetween(
            currentRegion.latLngBounds.center,
            newRegion.latLngBounds.center
        )

        //difference between the distances from old and new center to the new far-right point
        val farRightPointDistance = abs(
            SphericalUtil.computeDistanceBetween(
                currentRegion.latLngBounds.center,
                newRegion.farRight
            ) - SphericalUtil.computeDistanceBetween(
                newRegion.latLngBounds.center, newRegion.farRight
            )
        )

        if (farRightPointDistance > poiDistanceDiff || measurePoiDistance > poiDistanceDiff) {
            allowUpdate.invoke()
        }
    }

    /**
     * GeoFenceHelper calls this after the registration in init. Filtering through
     * parkingZoneManager runs in a coroutine on this scope before the result is posted.
     */
    override fun handleGeoZones(geoZones: List<Geofence>, isFromServer: Boolean) {
        launch {
            geofenceResponse.postValue(
                SingleEvent(
                    GeofenceResponseEvent(
                        parkingZoneManager.filterParkingZones(
                            geoZones
                        ),
                        isFromServer
                    )
                )
            )
        }
    }

    /**
     * Null bounds are ignored, and any parking-zone update already running is kept.
     */
    fun updateLocation(location: LatLngBounds?) {
        if (location == null) return

        try {
            updateParkingZonesJob?.cancel()
            updateParkingZonesJob = launch(Dispatchers.Default) {
                val result = parkingZoneManager.updateParkingZones(
                    location
                )
                // A null result posts nothing. A non-null result is posted as non-server zones,
                // with isFromServer set to false.
                if (result != null) {
                    geofenceResponse.postValue(
                        SingleEvent(
                            GeofenceResponseEvent(
                                result,
                                false
                            )
                        )
                    )
                }
            }
        } catch (e: Exception) {
            logDebug(
                this, e.message
            )
        }
    }

    /**
     * After this call, handleGeoZones no longer receives zones, but jobs already launched keep
     * running.
     */
    fun clearGeofencesListener() {
        geoFenceHelper.removeListener(this)
    }
}
