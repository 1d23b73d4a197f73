/*
 * Connects a GoogleMap to the app's vehicle, parking and geozone data and to device location and
 * compass input. onMapReady must run first: it builds the marker manager, layer factory and
 * cluster managers, sets up map settings, starts location updates and adds the user pins. Each
 * location fix moves the pins, works out the active geozone on a background coroutine and may
 * recenter the camera. Camera idle events decide whether the view model refetches fleet data.
 * After observeLiveData is called, the view model's LiveData sends back markers, zones and account
 * values, which are drawn as clusters and layers or passed to the listener. Shared state such as
 * layers, isTripInProgress, showMyLocationInCenter, currentActiveZone and geofenceTooltip ties
 * these paths together.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil.computeDistanceBetween
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.data.Layer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.isGeophysical
import com.weltatia.sp_reservations.extensions.isOperationalZone
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.models.ParkingMarker
import com.weltatia.sp_reservations.models.VehicleMarker
import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.sensors.Compass
import com.weltatia.sp_reservations.sensors.OnCompassListener
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.setStyle
import com.weltatia.sp_reservations.utils.toLatLng
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.utils.ui.toBitmap
import com.weltatia.sp_reservations.views_utils.BubbleInfoWindowAdapter
import com.weltatia.sp_reservations.views_utils.LinkMarkerManager
import com.weltatia.sp_reservations.views_utils.MarkerManagerListener
import com.weltatia.sp_reservations.views_utils.geofences.TooltipManager
import com.weltatia.sp_reservations.views_utils.google_map_clustering.ParkingClusterManager
import com.weltatia.sp_reservations.views_utils.google_map_clustering.VehicleClusterManager
import com.weltatia.sp_reservations.views_utils.google_map_clustering.VehiclesClusterRenderer
import com.weltatia.sp_reservations.views_utils.map_layers.GeoZoneLayersFactory
import com.weltatia.sp_reservations.views_utils.map_layers.GeofenceLayer
import com.weltatia.sp_reservations.views_utils.map_layers.ParkingZoneLayer
import com.weltatia.sp_reservations.views_utils.map_listeners.CompositeOnCameraIdleListener
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.PassOffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Implements the map click, camera, compass, layer-ready and marker-manager callbacks itself, so
 * the map and its helpers call this one instance directly.
 */
class GoogleMapManager(
    val context: Context,
    private val compass: Compass,
    private val mapManagerUseCases: MapManagerUseCases,
    private val remoteConfig: IRemoteConfig,
) : KoinComponent,
    GeoZoneLayersFactory.OnLayerReadyCallback,
    GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveStartedListener,
    GoogleMap.OnCameraIdleListener, OnCompassListener,
    MarkerManagerListener {

    /**
     * Callbacks to the hosting screen. Only onMaxActiveReservationsPerGroupCount and
     * onClusterItemClick lack default bodies, so every implementer must provide those two.
     */
    interface IGoogleManagerListener {
        fun changeUpdateScootersViewVisibility(visibility: Int, loading: Boolean = false) = Unit
        fun onCameraMoveStarted(reason: Int) = Unit
        fun onCameraIdle() = Unit
        fun showMessages(message: FleetMessage?) = Unit
        fun updateFirstCardBonus(firstCardBonus: Int) = Unit
        fun updateCurrency(currency: String) = Unit
        fun setRequiredIxrerexLevel(ageVerificationData: AgeVerificationData) = Unit
        fun updateCurrentRequiredAgreementPacket(requiredAgreementPacket: String?) = Unit
        fun onMaxActiveReservationsPerGroupCount(maxRidesCount: Int)
        fun onLocationUpdate(location: Location) = Unit
        fun onClusterItemClick(marker: VehicleMarker) : Boolean
        fun showMarkers(list: List<VehicleMarker>) = Unit
        fun onMapClick(latLng: LatLng?) = Unit
        fun onParkingClick(position: LatLng) = Unit
        fun onVehicleClusterClick(position: LatLng) = Unit
        fun onPassOffersUpdated(passOffers: List<PassOffer>?) = Unit
    }

    /**
     * Geofence and parking layers now on the map. onLayerReady adds entries; checkGeoZones,
     * clearMapLayers and clearMapParkingLayers remove them. Any entry that is also an idle
     * listener must be added to and removed from compositeOnCameraIdleListener along with it.
     */
    var layers: ArrayList<Layer> = ArrayList()
    var googleMap: GoogleMap? = null
    /**
     * Created in onMapReady and passed to both cluster managers and the layer factory, so their
     * marker clicks come back through onMarkerClick.
     */
    internal var markerManager: LinkMarkerManager? = null
    private var clusterManager: VehicleClusterManager? = null
    /**
     * Assigned only inside setGoogleMapsClusteringSettings when a map exists. The camera-move
     * listener and updateScooterMarker read it.
     */
    private lateinit var clusterRenderer: VehiclesClusterRenderer
    internal lateinit var tooltipManager: TooltipManager
    /**
     * Last provider reported to analytics, so logLocationProvider logs only when the provider
     * changes.
     */
    private var currentLocationProvider: String? = null
    /**
     * When true, each location fix sent to setCurrentPosition animates the camera to the user.
     * User gestures, map clicks and vehicle clicks clear it; updateZoomLevel sets it again.
     */
    var showMyLocationInCenter = true
    /**
     * Set from outside. allLayersReady posts through it, so parking pins are not added while it is
     * null.
     */
    var uiThreadHandler: Handler? = null
    /**
     * True until the first map-loaded callback after a fix. It is passed to the view model as a
     * first-run flag and turns on updateScooters once.
     */
    private var startWorkingWithMap = true
    private var listener: IGoogleManagerListener? = null
    /**
     * When false, markersObserver empties the vehicle clusters instead of drawing the incoming
     * list.
     */
    var showScooters = true

    /**
     * GoogleMap keeps a single idle listener, so this composite is registered with the map and
     * fans the event out to this manager and to any layer that also listens for idle.
     */
    private val compositeOnCameraIdleListener = CompositeOnCameraIdleListener()

    init {
        compositeOnCameraIdleListener.addListener(this)
    }

    /**
     * Koin supplies this with no parameters. It holds the bbox, the last coordinates and every
     * LiveData observed below.
     */
    internal val googleMapManagerViewModel: GoogleMapManagerViewModel by inject { parametersOf() }
    private val coroutineScope : CoroutineScope by inject()

    // radius used to build the camera bounds around the user location
    private var cameraBoundsRadius = Const.Location.DEFAULT_BBOX_RADIUS

    /**
     * Stored so onDestroy can unregister the same callback instance.
     */
    private var locationCallback: LocationCallback? = null
    var fusedLocationProviderClient: FusedLocationProviderClient? =  LocationServices
        .getFusedLocationProviderClient(context)
    /**
     * Draws info windows for markers, including the geofence bubble that hangs from
     * geofenceBubbleAnchorPin.
     */
    internal var bubbleInfoWindowAdapter = BubbleInfoWindowAdapter(
        context,
        mapManagerUseCases.getParkingEducationConfigEnabledUseCase,
    )
    /**
     * The single open zone tooltip, or null. onMarkerClick checks clicks against this instance,
     * and removeGeofenceTooltip clears it.
     */
    internal var geofenceTooltip: Marker? = null
    /**
     * A second marker at the user's position with a transparent icon. It anchors the trip bubble
     * info window and moves together with myLocationPin.
     */
    private var geofenceBubbleAnchorPin: Marker? = null
    private var myLocationPin: Marker? = null
    /**
     * One-shot flag set when the map first loads. The next onCameraIdle stores the visible region
     * as bbox and loads scooters instead of fleet data.
     */
    private var updateScooters = false
    private var parkingClusterManager: ParkingClusterManager? = null
    private var geoZoneLayersFactory: GeoZoneLayersFactory? = null
    /**
     * Zone last detected at the user's position by defineActiveGeofence. Its zIndex decides
     * whether a newer zone's tooltip replaces the current one.
     */
    internal var currentActiveZone: GeoZoneType? = null
    /**
     * Switched by showTripMap and showDefaultMap. It controls whether the geofence bubble is shown
     * and whether info-window clicks do anything.
     */
    private var isTripInProgress = false
    /**
     * Pixel offset applied when centering a selected vehicle. updateScooterMarker passes its
     * negative.
     */
    private var mapCameraOffset = context.resources
        .getDimensionPixelSize(R.dimen.mapCameraOffset)

    /**
     * Also copied into the bubble adapter, so bubble rules use the same position as this manager.
     */
    var currentLocation: Location? = null
        set(value) {
            field = value
            bubbleInfoWindowAdapter.currentLocation = value
        }

    fun setListener(listener: IGoogleManagerListener?) {
        this.listener = listener
    }

    /**
     * addRidingZonesLayers reads this during onMapReady, so it has to be set before the map is
     * ready to have an effect there.
     */
    fun setUserUseOldAppValue(userUseOldApp: Boolean) {
        googleMapManagerViewModel.userUseOldApp = userUseOldApp
    }

    /**
     * Returns null until onMapReady has stored a map.
     */
    fun getCurrentTarget(): LatLng? {
        googleMap?.let { map ->
            return map.cameraPosition?.target ?: null
        } ?: return null
    }

    /**
     * Removes the first layer whose GeofenceLayer zoneID matches. Its idle listener is detached
     * first, and a failure while removing it from the map is only logged; the list entry is
     * dropped either way. The break means only one match is removed. Synchronized on the manager
     * together with onLayerReady.
     */
    @Synchronized fun checkGeoZones(zoneID: String) {
        with(layers.iterator()) {
            while (hasNext()) {
                val layer = next()
                if ((layer as? GeofenceLayer)?.zoneID == zoneID) {
                    (layer as? GoogleMap.OnCameraIdleListener)?.let {
                        compositeOnCameraIdleListener.removeListener(it)
                    }
                    try {
                        layer.removeLayerFromMap()
                    } catch (e : Exception) {
                        logDebug(this@GoogleMapManager, e.message)
                    }
                    remove()
                    break
                }
            }
        }
    }

    /**
     * Replaces a layer: checkGeoZones first removes any layer with the same zone ID, then the new
     * layer is registered for idle events, added to layers and drawn.
     */
    @Synchronized override fun onLayerReady(layer: Layer, zoneID: String) {
        checkGeoZones(zoneID)

        (layer as? GoogleMap.OnCameraIdleListener)?.let {
            compositeOnCameraIdleListener.addListener(it)
        }

        try {
            layers.add(layer)
            layer.addLayerToMap()
        } catch (e : Exception) {
            logDebug(this@GoogleMapManager, e.message)
        }
    }

    /**
     * Runs on the UI handler and adds one ParkingMarker per ParkingZoneLayer, placed at the bbox
     * center or else at the layer's point, carrying its credit value. Layers with neither are
     * skipped. No items are cleared here; geofenceObserver empties the parking clusters before
     * zones are parsed again.
     */
    override fun allLayersReady() {
        uiThreadHandler?.post {
            layers.forEach { layer ->
                (layer as? ParkingZoneLayer)?.let { parkingLayer ->
                    val center = parkingLayer.bbox?.center ?: parkingLayer.point
                    center?.let {
                        parkingClusterManager?.addItem(
                            ParkingMarker(
                                center.latitude,
                                center.longitude,
                                parkingLayer.creditValue
                            )
                        )
                    }
                }
            }
            // Forces a recluster so the new parking pins show without waiting for the camera to
            // move.
            parkingClusterManager?.onCameraIdle()
        }
    }

    /**
     * Checks in order: tooltip, then parking item, then vehicle item, then a fallback treated as a
     * map click at the marker. A parking click always notifies the listener but ends here only if
     * the parking cluster manager handles it; otherwise it falls through to the vehicle lookup.
     * Returning true tells the Maps SDK the click is handled, so no default camera move or info
     * window follows.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        // The identity check runs before removeGeofenceTooltip because that call sets the field to
        // null. Any marker click closes an open tooltip.
        val isGeofenceTooltip = marker == geofenceTooltip
        removeGeofenceTooltip()
        if (isGeofenceTooltip) {
            return true
        }

        parkingClusterManager?.let {
            val parkingMarker = parkingClusterManager!!.getClusterItem(marker)
            parkingMarker?.let {
                listener?.onParkingClick(marker.position)
                if (onParkingMarkerClick(it)) {
                    return true
                }
            }
        }

        clusterManager?.let {
            val vehicleMarker = clusterManager?.getClusterItem(marker)
            vehicleMarker?.let {
                onVehicleMarkerClick(vehicleMarker)
                return true
            }
        }

        // Uses vertical anchor 1.1f for the new tooltip, where plain map clicks use the default
        // 1.0f.
        onMapClicked(marker.position, 1.1f)
        return true
    }

    /**
     * Stops auto-centering. A cluster marker is handed to the cluster manager and reported as a
     * cluster click; a single vehicle goes to onClusterItemClick.
     */
    private fun onVehicleMarkerClick(vehicleMarker: VehicleMarker) {
        showMyLocationInCenter = false
        clusterManager?.let {
            if (clusterManager!!.isClusterClick(vehicleMarker)) {
                clusterManager!!.onClusterClick(vehicleMarker)
                listener?.onVehicleClusterClick(vehicleMarker.position)
                return
            }
        }

        listener?.onClusterItemClick(vehicleMarker)
    }

    private fun onParkingMarkerClick(parkingMarker: ParkingMarker) : Boolean {
        return parkingClusterManager?.onMarkerClick(parkingMarker) ?: false
    }


    override fun getInfoContents(marker: Marker): View? {
        return bubbleInfoWindowAdapter.getInfoContents(marker)
    }

    override fun getInfoWindow(marker: Marker): View? {
        return bubbleInfoWindowAdapter.getInfoWindow(marker)
    }

    /**
     * Acts only during a trip: forwards the click to the bubble, shows the anchor bubble again and
     * takes the tooltip marker off the map.
     */
    override fun onInfoWindowClick(marker: Marker) {
        if (isTripInProgress) {
            bubbleInfoWindowAdapter.performClick()
            showGeofenceBubbleInfoWindow()
            geofenceTooltip?.apply {
                hideInfoWindow()
                remove()
            }
        }
    }

    fun clearListenerForGeofences() {
        googleMapManagerViewModel.clearGeofencesListener()
    }

    /**
     * Each observer is one field instance. LiveData rejects adding the same observer with a
     * different lifecycle owner, so this binds to a single owner.
     */
    fun observeLiveData(lifecycleOwner: LifecycleOwner) {
        googleMapManagerViewModel.markers.observe(lifecycleOwner, markersObserver)
        googleMapManagerViewModel.messagesLiveData.observe(lifecycleOwner, messagesObserver)
        googleMapManagerViewModel.geofenceResponse.observe(lifecycleOwner, geofenceObserver)
        googleMapManagerViewModel.firstCardBonus.observe(lifecycleOwner, firstCardBonusObserver)
        googleMapManagerViewModel.ratePlanCurrencyLiveData
            .observe(lifecycleOwner, currencyObserver)
        googleMapManagerViewModel.ageVerificationData
            .observe(lifecycleOwner, requiredIxrerexLevelObserver)
        googleMapManagerViewModel.analyticsLiveData.observe(lifecycleOwner, analyticsObserver)
        googleMapManagerViewModel.requiredAgreementPacketLiveData
            .observe(lifecycleOwner, requiredAgreementPacketObserver)
        googleMapManagerViewModel.passOffersExist
            .observe(lifecycleOwner, passOffersExistObserver)
        googleMapManagerViewModel.maxActiveReservationsPerGroupLD
            .observe(lifecycleOwner, maxActiveReservationsPerGroupObserver)
    }

    /**
     * Moves the marker's screen point vertically by offset and converts it back to a map position.
     * Example: marker at screen y=800 with offset -100 gives y=700; centering the camera there
     * leaves the marker 100 px below the screen center.
     */
    private fun centerMarkerAfterSelection(marker: VehicleMarker, offset: Int) : LatLng? {
        return googleMap?.let { map ->
            val pos  = map.projection.toScreenLocation(marker.position)
            var point = Point(pos.x, pos.y + offset)
            map.projection.fromScreenLocation(point)
        }
    }

    /**
     * A null list means no data, so only the loading view is hidden. Otherwise the vehicle
     * clusters are rebuilt from scratch, clearing before adding, so vehicles missing from the new
     * list disappear.
     */
    private val markersObserver: Observer<List<VehicleMarker>?> = Observer { markers ->
        if (markers == null) {
            listener?.changeUpdateScootersViewVisibility(View.GONE)
        } else if (showScooters) {
            listener?.showMarkers(markers)
            // Runs before the clusters are cleared, so it compares the items still held with the
            // incoming list.
            updateNonSelectedBookedScooterIfAny(markers)
            clusterManager?.let {
                it.clearItems()
                it.addItems(markers)
                it.cluster()
            }
            listener?.changeUpdateScootersViewVisibility(View.GONE)
        } else {
            clusterManager?.let {
                it.clearItems()
                it.cluster()
            }
        }
    }

    /**
     * postValue can be called off the main thread. The value reaches observers on the main thread,
     * and fast repeated posts may arrive as only the latest list.
     */
    fun updateMarkers(list: ArrayList<VehicleMarker>) {
        googleMapManagerViewModel.markers.postValue(list)
    }

    private val messagesObserver: Observer<FleetMessage?> = Observer { message ->
        listener?.showMessages(message)
    }

    /**
     * SingleEvent stops an event that was already handled from being parsed again. Server
     * responses clear every layer; local ones, or events with no value, clear only parking layers.
     * Parking clusters are always emptied before parsing, and allLayersReady fills them again.
     * IllegalArgumentException is caught and logged.
     */
    private val geofenceObserver: Observer<SingleEvent<GoogleMapManagerViewModel.GeofenceResponseEvent>> =
        Observer { response ->
            //parse zones only for events that were not handled yet
            try {
                if (response.isValueWasHandled) {
                    return@Observer
                }
                response.value?.let {
                    if (it.isFromServer) {
                        clearMapLayers()
                    } else {
                        clearMapParkingLayers()
                    }
                } ?: clearMapParkingLayers()
                parkingClusterManager?.let {
                    it.clearItems()
                    it.cluster()
                }
                response.value?.geoZones?.let { geoZoneLayersFactory?.parseZones(it) }
            } catch (e: IllegalArgumentException) {
                logDebug(this@GoogleMapManager, "googleMap is not initialized yet")
            }
        }

    private val firstCardBonusObserver = Observer<Int> { firstCardBonus ->
        listener?.updateFirstCardBonus(firstCardBonus)
    }

    private val currencyObserver = Observer<String> { currency ->
        listener?.updateCurrency(currency)
    }

    private val requiredIxrerexLevelObserver: Observer<AgeVerificationData> =
        Observer { ageVerificationData ->
            listener?.setRequiredIxrerexLevel(ageVerificationData)
        }

    private val requiredAgreementPacketObserver =
        Observer<String?> { requiredAgreementPacket ->
            listener?.updateCurrentRequiredAgreementPacket(requiredAgreementPacket)
        }

    private val passOffersExistObserver =
        Observer<List<PassOffer>?> { passOffers ->
            listener?.onPassOffersUpdated(passOffers)
        }

    private val maxActiveReservationsPerGroupObserver =
        Observer<Int> { maxRidesCount ->
            listener?.onMaxActiveReservationsPerGroupCount(maxRidesCount)
        }

    /**
     * Logs a backend_error event, using the pair's first value as the event name and its second as
     * the value.
     */
    private val analyticsObserver: Observer<SingleEvent<Pair<String, String?>>> = Observer {
        if (it.isValueWasHandled) return@Observer
        mapManagerUseCases.logAnalyticsEventUseCase(
            it.value?.first!!,
            "backend_error",
            it.value!!.second
        )
    }

    /**
     * Turns off indoor maps, traffic, the built-in compass, the toolbar, the location button and
     * rotation gestures. The uiSettings calls are wrapped so a failure is only logged. This
     * manager is registered for camera-move-start and click events, and the composite for idle
     * events.
     */
    private fun setGoogleMapsSettings() {
            googleMap?.let { map ->
                try {
                    if (context.isFullLocationPermissionGranted()) {
                        // The built-in location dot stays off; myLocationPin shows the user
                        // instead.
                        map.isMyLocationEnabled = false
                    }
                } catch (se: Exception) {
                    logDebug(map, se)
                }

                map.isIndoorEnabled = false
                map.isTrafficEnabled = false
                try {
                    val settings = map.uiSettings
                    settings.isCompassEnabled = false
                    settings.isIndoorLevelPickerEnabled = false
                    settings.isMapToolbarEnabled = false
                    settings.isMyLocationButtonEnabled = false
                    settings.isRotateGesturesEnabled = false
                } catch (se: Exception) {
                    logDebug(map, se)
                }
                map.setOnCameraMoveStartedListener(this)
                map.setOnCameraIdleListener(compositeOnCameraIdleListener)
                map.setOnMapClickListener(this)
            }
        }

    internal fun showGeofenceBubbleInfoWindow() {
        geofenceBubbleAnchorPin?.showInfoWindow()
    }

    internal fun hideGeofenceBubbleInfoWindow() {
        geofenceBubbleAnchorPin?.hideInfoWindow()
    }

    /**
     * Sets up a vehicle cluster manager that uses a distance-based algorithm with a maximum
     * clustering distance of 50. It also sets up a parking cluster manager that gets a zoom
     * threshold from remote config. The camera-move listener set here forwards each move to the
     * vehicle renderer and to the parking manager.
     */
    private fun setGoogleMapsClusteringSettings() {
        googleMap?.let { map ->
            clusterManager = VehicleClusterManager(context, map, markerManager).also {
                    val vehicleClusterAlgorithm =
                        NonHierarchicalDistanceBasedAlgorithm<VehicleMarker>()
                    vehicleClusterAlgorithm.setMaxDistanceBetweenClusteredItems(50)
                    it.setAlgorithm(vehicleClusterAlgorithm)
                    clusterRenderer = VehiclesClusterRenderer(context, map, it)
                    it.setRenderer(clusterRenderer)
                }

            tooltipManager = TooltipManager(
                context = context,
                getParkingEducationConfigEnabledUseCase = mapManagerUseCases.getParkingEducationConfigEnabledUseCase
            )
            parkingClusterManager = ParkingClusterManager(
                context,
                map,
                markerManager,
                remoteConfig.getParkingPinsToPolygonsZoomLevel()
            )

            map.setOnCameraMoveListener {
                clusterRenderer.onCameraMove()
                parkingClusterManager?.onCameraMove()
            }
        }
    }

    /**
     * Asks for high-accuracy fixes every 5000 ms, delivered on the main looper, so the UI work in
     * the callback runs on the main thread. The callback object is built even without permission,
     * but it is registered only when full permission is granted.
     */
    private fun startLocationUpdate() {
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            5000
        ).build()
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Fixes without a location are ignored. Otherwise the pins move, the geozone is
                // checked, the location is stored and the camera may recenter.
                locationResult.lastLocation ?: return
                locationResult.lastLocation?.let {
                    logLocationProvider(it)
                }
                locationResult.lastLocation?.toLatLng()?.let {
                    moveMyLocationPin(it)
                    defineActiveGeofence(it)
                }
                currentLocation = locationResult.lastLocation
                centerCamera()
            }
        }

        if (!context.isFullLocationPermissionGranted()) return
        locationCallback?.let { callback ->
            fusedLocationProviderClient?.requestLocationUpdates(
                locationRequest,
                callback,
                Looper.getMainLooper()
            )
        }
    }

    /**
     * Reads the last known location once. A successful, non-null result goes to
     * setCurrentPosition. A null result, a failure or a missing client falls back to fetching
     * fleet data for the stored bbox. A SecurityException thrown when permission is missing is
     * logged.
     */
    fun updateCurrentLocation() {
        try {
            fusedLocationProviderClient?.let {
                it.lastLocation.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null) {
                        logLocationProvider(task.result)

                        setCurrentPosition(task.result)
                        return@addOnCompleteListener
                    }
                    getSettingsFromBBox()
                }.addOnFailureListener {
                    getSettingsFromBBox()
                }
            } ?: getSettingsFromBBox()
        } catch (error: SecurityException) {
            logDebug(this@GoogleMapManager, error)
        }
    }

    private fun logLocationProvider(location: Location) {
        if (location.provider == currentLocationProvider) return

        currentLocationProvider = location.provider
        mapManagerUseCases.logAnalyticsEventUseCase(
            "GPS_location_provider",
            "provider",
            location.provider ?: ""
        )
    }

    /**
     * Requests fleet data for the stored bbox with zero coordinates.
     */
    private fun getSettingsFromBBox() {
        val bbox = googleMapManagerViewModel.bbox
        googleMapManagerViewModel.getFleet(bbox, 0.0, 0.0)
    }

    /**
     * Collapses the trip bubble and closes the tooltip before animating to bounds around the user
     * at the current radius. During a trip the bubble is shown again afterwards.
     */
    fun moveCameraToMyLocation() {
        collapseTripBubble()
        removeGeofenceTooltip()
        currentLocation?.let { animateCameraToLatLngBounds(it.toLatLng()) }
        if (isTripInProgress) {
            showGeofenceBubbleInfoWindow()
        }
    }

    private fun removeGeofenceTooltip() {
        geofenceTooltip?.remove()
        geofenceTooltip = null
    }

    fun centerCamera() {
        currentLocation?.let { setCurrentPosition(it) }
    }

    /**
     * Notifies the listener and lets the view model compare the fix with its stored coordinates.
     * If centering is on, it registers the map-loaded callback. GoogleMap runs that callback once,
     * right away if the map is already loaded. It reads currentLocation when it runs, so the
     * latest fix is used.
     */
    private fun setCurrentPosition(location: Location) {
        listener?.onLocationUpdate(location)
        googleMapManagerViewModel.compareTwoLocationsForUpdatingSettings(
            location.latitude,
            location.longitude,
            startWorkingWithMap
        )
        currentLocation = location
        if (showMyLocationInCenter) {
            googleMap?.setOnMapLoadedCallback {
                // Only the first load after startup enables the one-shot scooter fetch on the next
                // camera idle.
                if (startWorkingWithMap) {
                    updateScooters = true
                    startWorkingWithMap = false
                    listener?.changeUpdateScootersViewVisibility(View.GONE)
                }
                animateCameraToLatLngBounds(currentLocation!!.toLatLng())
            }
        }
    }

    /**
     * Clears the view model's stored coordinates before asking for a fresh location, so the next
     * comparison has no previous point.
     */
    fun updateSettings() {
        googleMapManagerViewModel.lastLatitude = null
        googleMapManagerViewModel.lastLongitude = null
        updateCurrentLocation()
    }

    /**
     * Requests scooters around the center of the visible region. A center of exactly (0.0, 0.0)
     * counts as no usable projection and only hides the view. The loading indicator is shown only
     * when no vehicle markers are drawn yet.
     */
    fun updateScooters() {
        googleMap?.let { map ->
            map.projection?.let {
                val latLong = it.visibleRegion.latLngBounds.center
                if (!(latLong.latitude == 0.0 && latLong.longitude == 0.0)) {
                    clusterManager?.markerCollection?.markers?.let { markers ->
                        if (markers.isEmpty()) listener?.changeUpdateScootersViewVisibility(
                            View.VISIBLE,
                            true
                        )
                    }

                    googleMapManagerViewModel.getScooters(latLong.latitude, latLong.longitude)
                    return
                }
            }
        }
        listener?.changeUpdateScootersViewVisibility(View.GONE)
    }

    /**
     * Updates icon and zIndex on the marker the renderer currently draws for this item, without
     * reclustering. If the item is inside a cluster, the renderer has no marker and nothing
     * changes. When centerMarker is set, the camera animates so the marker sits below the center
     * by mapCameraOffset.
     */
    fun updateScooterMarker(
        vehicleMarker: VehicleMarker,
        centerMarker: Boolean = false
    ) {
        try {
            clusterRenderer.getMarker(vehicleMarker)?.let { marker ->
                vehicleMarker.markerImage?.let { marker.setIcon(BitmapDescriptorFactory.fromBitmap(it)) }
                marker.zIndex = vehicleMarker.zIndex
            }
            if (centerMarker) {
                centerMarkerAfterSelection(vehicleMarker, -mapCameraOffset)?.let {
                    googleMap?.animateCamera(CameraUpdateFactory.newLatLng(it))
                }
            }
        } catch (ex: NullPointerException) {
            logDebug(this@GoogleMapManager, ex.message)
        }
    }

    /**
     * False outside a trip. During a trip, every zone other than OPERATIONAL_ZONE shows the
     * bubble; for the operational zone the parking-education use case decides, using the current
     * location.
     */
    internal fun isGeofenceBubbleInfoWindowVisible(geoZone: GeoZoneType) =
        isTripInProgress && (geoZone != GeoZoneType.OPERATIONAL_ZONE
                || mapManagerUseCases.getParkingEducationConfigEnabledUseCase
                    .invoke(geoZone, currentLocation))

    fun removeScooter(marker: VehicleMarker?) {
        clusterManager?.removeItem(marker)
    }

    /**
     * Closes any tooltip, collapses and shows the bubble, switches to the trip radius and
     * recenters on the user.
     */
    fun showTripMap() {
        geofenceTooltip?.let {
            it.hideInfoWindow()
            it.remove()
        }
        bubbleInfoWindowAdapter.collapseBubble()
        showGeofenceBubbleInfoWindow()
        isTripInProgress = true
        updateZoomLevel(Const.Location.TRIP_BBOX_RADIUS)
        currentLocation?.let { animateCameraToLatLngBounds(it.toLatLng()) }
    }

    fun showDefaultMap() {
        isTripInProgress = false
        hideGeofenceBubbleInfoWindow()
        updateZoomLevel(Const.Location.DEFAULT_BBOX_RADIUS)
    }

    /**
     * Sets the radius used by animateCameraToLatLngBounds and turns auto-centering back on, so the
     * next fix recenters with the new radius.
     */
    private fun updateZoomLevel(cameraRadius: Double) {
        cameraBoundsRadius = cameraRadius
        showMyLocationInCenter = true
    }

    /**
     * The centered anchor makes compass rotation pivot on the icon's middle. The marker sits at
     * (0,0) until the first fix, and the call returns null when there is no map.
     */
    private fun buildMyLocationMarker(markerImage: Bitmap) = googleMap?.addMarker(
        MarkerOptions()
            .anchor(0.5f, 0.5f)
            .position(currentLocation?.toLatLng() ?: LatLng(0.0, 0.0))
            .icon(BitmapDescriptorFactory.fromBitmap(markerImage)))

    private fun initMyLocationPin(
        markerImage: Bitmap?,
        geofenceBubbleAnchorMarkerImage: Bitmap?
    ) {
        if (markerImage != null) {
            myLocationPin = buildMyLocationMarker(markerImage)
        }
        if (geofenceBubbleAnchorMarkerImage != null) {
            geofenceBubbleAnchorPin = buildMyLocationMarker(geofenceBubbleAnchorMarkerImage)
        }
    }

    /**
     * The zone lookup runs on Default; marker and bubble work switches to Main. Outside a trip
     * isGeofenceBubbleInfoWindowVisible is false, so the first branch runs on every fix. When an
     * open tooltip exists, it is removed on entering the operational zone or on leaving a
     * geophysical zone. It is replaced when the new zone's zIndex is higher: previous 2f and new
     * 3f replaces it, new 1f keeps it. A null previous zone counts as 0f.
     */
    private fun defineActiveGeofence(latLng: LatLng) {
        coroutineScope.launch(Default) {
            val geoZone = googleMapManagerViewModel.geoZoneHelper.getGeoZoneType(latLng)
            val isInsideOperationalZone = geoZone.isOperationalZone
            when {
                geoZone != currentActiveZone || !isGeofenceBubbleInfoWindowVisible(geoZone) -> {
                    val args =
                        googleMapManagerViewModel.geoZoneHelper.getCreditValueByPoint(latLng) ?: ""
                    withContext(Main) {
                        setGeofenceBubbleBody(geoZone, args)
                        if (geofenceTooltip != null) {
                            val isGeophysical = currentActiveZone?.isGeophysical() ?: false
                            when {
                                isInsideOperationalZone || isGeophysical -> removeGeofenceTooltip()
                                geoZone.zIndex > currentActiveZone?.zIndex ?: 0f -> {
                                    removeGeofenceTooltip()
                                    TooltipMarkerTask(this@GoogleMapManager, 1.0f, latLng, geoZone, args).run()
                                }
                                else -> Unit
                            }
                        }
                        currentActiveZone = geoZone
                    }
                }
                // Same zone with the bubble expected: during a trip outside the operational zone,
                // the bubble is shown again.
                isTripInProgress && !isInsideOperationalZone -> {
                    withContext(Main) {
                        showGeofenceBubbleInfoWindow()
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Switches to Main itself, so callers on any dispatcher can use it. It updates the bubble
     * content, then shows or hides the bubble only while a trip is in progress.
     */
    internal suspend fun setGeofenceBubbleBody(geoZone: GeoZoneType?, zoneArgs: String?) {
        withContext(Main) {
            geoZone?.let { bubbleInfoWindowAdapter.setNewGeoZone(it, zoneArgs) }
            if (isTripInProgress) {
                if (geoZone != null && isGeofenceBubbleInfoWindowVisible(geoZone)) {
                    showGeofenceBubbleInfoWindow()
                } else {
                    hideGeofenceBubbleInfoWindow()
                }
            }
        }
    }

    /**
     * Both pins move together, so the bubble stays anchored at the user's position.
     */
    fun moveMyLocationPin(latLng: LatLng?) {
        latLng?.let {
            myLocationPin?.position = it
            geofenceBubbleAnchorPin?.position= it
        }
    }

    /**
     * Only the visible pin turns with the compass; the anchor pin keeps its orientation.
     */
    override fun onAzimuthChanged(azimuth: Float) {
        myLocationPin?.rotation = azimuth
    }

    fun startCompassUpdates() {
        compass.listener = this
        compass.start(context)
    }

    /**
     * Stops the sensor before clearing the listener.
     */
    fun stopCompassUpdates() {
        compass.stop()
        compass.listener = null
    }

    /**
     * Takes the first booked item among the current cluster items and leaves it if it is selected.
     * Otherwise it looks in the new list for the same vehicle with a different booked flag and
     * restyles that marker. Example: a vehicle held as booked that now arrives unbooked gets its
     * icon refreshed. The return inside the lambda leaves the whole function.
     */
    private fun updateNonSelectedBookedScooterIfAny(markers: List<VehicleMarker>) {
        (clusterManager?.algorithm?.items)?.let { clusterItems ->
            clusterItems.find { item -> item.isBooked }?.let { bookedClusterItem ->
                if (bookedClusterItem.selected) return
                markers.find { it.vehicle == bookedClusterItem.vehicle && it.isBooked != bookedClusterItem.isBooked }?.let {
                    updateScooterMarker(it)
                }
            }
        }
    }

    /**
     * Skipped for old-app users. Without a current location nothing is requested.
     */
    private fun addRidingZonesLayers() {
        if (googleMapManagerViewModel.userUseOldApp) return
        currentLocation?.let {
            googleMapManagerViewModel.getTravellingZones(
                null,
                it.latitude,
                it.longitude,
            )
        }
    }

    /**
     * Gets the bounds from the use case around the point at cameraBoundsRadius and animates to
     * them with zero padding.
     */
    private fun animateCameraToLatLngBounds(latLng: LatLng) {
        googleMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                mapManagerUseCases.getCameraBoundsUseCase(latLng, cameraBoundsRadius),0
            )
        )
    }

    fun onLastLocation(location: Location, mapFragment: Fragment) {
        googleMap?.let {
            mapManagerUseCases.moveMapWhenLoadedUseCase(location, it, mapFragment, false)
        }
    }

    /**
     * googleMap is stored first because every setup step reads it. The marker manager is created
     * before the clustering setup and the layer factory because both take it. Location updates
     * start before the pins exist; early fixes only reach null pins through safe calls. The style
     * is applied last.
     */
    fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        markerManager = LinkMarkerManager(googleMap)
        markerManager?.markerManagerListener = this
        val geoZoneLayersFactory: GeoZoneLayersFactory by inject { parametersOf(googleMap, this, markerManager) }
        this.geoZoneLayersFactory = geoZoneLayersFactory
        setGoogleMapsSettings()
        setGoogleMapsClusteringSettings()
        startLocationUpdate()
        initMyLocationPin(
            R.drawable.ic_my_location_pin.toBitmap(context),
            R.drawable.ic_transparent_pin.toBitmap(context)
        )
        addRidingZonesLayers()
        googleMap.setStyle(context, R.raw.map_style)
    }

    override fun onCameraMoveStarted(reason: Int) {
        listener?.onCameraMoveStarted(reason)
        // 1 is the Maps SDK gesture reason. A user drag closes the tooltip, cancels the pending
        // scooter update, stops auto-centering and shows the refresh view.
        if (reason == 1) {
            removeGeofenceTooltip()
            googleMapManagerViewModel.cancelUpdatingScooters()
            showMyLocationInCenter = false
            listener?.changeUpdateScootersViewVisibility(View.VISIBLE)
        }
    }

    override fun onMapClick(latLng: LatLng) {
        showMyLocationInCenter = false

        listener?.onMapClick(latLng)
        onMapClicked(latLng)
    }

    private fun collapseTripBubble() {
        if (isTripInProgress) {
            bubbleInfoWindowAdapter.collapseBubble()
            showGeofenceBubbleInfoWindow()
        }
    }

    /**
     * When a tooltip is open, the tap only closes it. Otherwise the zone is found off the main
     * thread; the operational zone gets no tooltip, and any other zone gets a new tooltip on Main
     * at the tap point.
     */
    private fun onMapClicked(latLng: LatLng, anchorV: Float = 1.0f) {
        collapseTripBubble()
        if (isTripInProgress) {
            showGeofenceBubbleInfoWindow()
        }
        when {
            geofenceTooltip != null -> removeGeofenceTooltip()
            else -> coroutineScope.launch(Default) {
                val geoZone = googleMapManagerViewModel.geoZoneHelper.getGeoZoneType(latLng)
                if (geoZone.isOperationalZone) {
                    return@launch
                }
                val geoZoneArgs: String? =
                    googleMapManagerViewModel.geoZoneHelper.getCreditValueByPoint(latLng)

                withContext(Main) {
                    removeGeofenceTooltip()
                    TooltipMarkerTask(this@GoogleMapManager, anchorV, latLng, geoZone, geoZoneArgs).run()
                }
            }
        }
    }

    /**
     * Forwards idle to the listener and both cluster managers, stores the visible bounds, then
     * decides whether to refetch. Example: stored bbox center A and far-right corner 3000 m from
     * A. A new center 1500 m from A and 2500 m from that corner gives 1500 and |2500-3000|=500,
     * both under 2000, so nothing is fetched. A center 2500 m away refetches and replaces bbox.
     */
    override fun onCameraIdle() {
        listener?.onCameraIdle()
        clusterManager?.onCameraIdle()
        parkingClusterManager?.onCameraIdle()

        googleMap?.let { map ->
            val visibleRegion = map.projection.visibleRegion ?: return
            googleMapManagerViewModel.updateLocation(visibleRegion.latLngBounds)
            val googleMapManagerViewModel = googleMapManagerViewModel
            if (updateScooters) {
                // The first idle after load saves the visible region as bbox and loads scooters
                // instead of running the distance checks.
                googleMapManagerViewModel.bbox = visibleRegion
                updateScooters = false
                listener?.changeUpdateScootersViewVisibility(View.GONE)
                updateScooters()
            } else {
                // With no stored bbox, the current region is saved, so both distances are zero and
                // nothing is fetched.
                if (googleMapManagerViewModel.bbox == null) {
                    googleMapManagerViewModel.bbox = visibleRegion
                }
                val bbox = googleMapManagerViewModel.bbox!!

                val distanceBetweenNewAndOldCameraCenter = computeDistanceBetween(
                    visibleRegion.latLngBounds.center,
                    bbox.latLngBounds.center
                )
                val distanceBetweenNewCameraCornerAndBbox : Double = Math.abs(
                    computeDistanceBetween(
                        visibleRegion.latLngBounds.center,
                        bbox.farRight
                    )
                            - computeDistanceBetween(
                        bbox.latLngBounds.center,
                        bbox.farRight
                    )
                )
                // Threshold in metres, which SphericalUtil distances use.
                val refetchDistanceMeters = 2000.0
                if (distanceBetweenNewCameraCornerAndBbox > refetchDistanceMeters
                    || distanceBetweenNewAndOldCameraCenter > refetchDistanceMeters) {
                    googleMapManagerViewModel.bbox = visibleRegion

                    googleMapManagerViewModel.getFleet(
                        visibleRegion,
                        null,
                        null
                    )
                }
            }
        }
    }

    /**
     * Detaches idle listeners before removing each layer, then empties the list, so no removed
     * layer keeps getting idle events.
     */
    private fun clearMapLayers() {
        layers.forEach {
            (it as? GoogleMap.OnCameraIdleListener)?.let { idleListener ->
                compositeOnCameraIdleListener.removeListener(idleListener)
            }
            it.removeLayerFromMap()
        }
        layers.clear()
    }

    /**
     * Removes entries through the iterator, which allows removal during the loop without a
     * ConcurrentModificationException. Other kinds of layers stay.
     */
    private fun clearMapParkingLayers() {
        with(layers.iterator()) {
            while (hasNext()) {
                val layer = next()
                if (layer is ParkingZoneLayer) {
                    (layer as? GoogleMap.OnCameraIdleListener)?.let {
                        compositeOnCameraIdleListener.removeListener(it)
                    }
                    layer.removeLayerFromMap()
                    remove()
                }
            }
        }
    }

    /**
     * Unregisters the stored location callback, drops every idle listener and destroys the marker
     * manager.
     */
    fun onDestroy() {
        locationCallback?.let {
            fusedLocationProviderClient?.removeLocationUpdates(it)
        }
        compositeOnCameraIdleListener.clear()
        markerManager?.onDestroy()
    }
}
