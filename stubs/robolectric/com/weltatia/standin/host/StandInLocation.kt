// Stand-in for the Play services host part that Robolectric lacks: the fused location provider
// and the location settings check. The device stands where the run puts it (StandInLocation.set);
// Robolectric's LocationManager is kept at the same place with GPS on. README.md, "Host stand-in".
package com.weltatia.standin.host

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.DeviceOrientationListener
import com.google.android.gms.location.DeviceOrientationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LastLocationRequest
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.WeakHashMap
import java.util.concurrent.Executor
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLocationManager

/**
 * Where the device is. Each test's application starts at the system properties
 * standin.latitude / standin.longitude, or at DEFAULT_LATITUDE / DEFAULT_LONGITUDE without them.
 */
object StandInLocation {
    const val DEFAULT_LATITUDE = 40.7128
    const val DEFAULT_LONGITUDE = -74.0060

    private class State(var latitude: Double, var longitude: Double) {
        val updates = LinkedHashMap<Any, Executor>()
    }

    private val states = WeakHashMap<Context, State>()

    private fun state(context: Context): State = synchronized(states) {
        val app = context.applicationContext ?: context
        states.getOrPut(app) {
            State(
                System.getProperty("standin.latitude")?.toDoubleOrNull() ?: DEFAULT_LATITUDE,
                System.getProperty("standin.longitude")?.toDoubleOrNull() ?: DEFAULT_LONGITUDE,
            ).also { syncLocationManager(app, it) }
        }
    }

    /** Moves the device: later reads return this place and active location requests receive it. */
    @JvmStatic fun set(latitude: Double, longitude: Double) {
        val app: Application = RuntimeEnvironment.getApplication()
        val state = state(app)
        val deliveries = synchronized(states) {
            state.latitude = latitude
            state.longitude = longitude
            state.updates.toList()
        }
        syncLocationManager(app, state)
        deliveries.forEach { (receiver, executor) -> deliver(app, receiver, executor) }
    }

    /** A fresh fix at the current place, as the fused provider would give it. */
    @JvmStatic fun get(): Location = get(RuntimeEnvironment.getApplication())

    internal fun get(context: Context): Location = state(context).let { fix("fused", it.latitude, it.longitude) }

    private fun fix(provider: String, latitude: Double, longitude: Double) = Location(provider).apply {
        this.latitude = latitude
        this.longitude = longitude
        // Every fix has the same 5 m accuracy and no altitude, speed or bearing, unlike a real
        // fused fix, whose accuracy varies.
        accuracy = 5f
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    private fun syncLocationManager(app: Context, state: State) {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        val shadow = Shadow.extract<ShadowLocationManager>(manager)
        if (!manager.isLocationEnabled) shadow.setLocationEnabled(true)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (!manager.isProviderEnabled(provider)) shadow.setProviderEnabled(provider, true)
            shadow.simulateLocation(fix(provider, state.latitude, state.longitude))
        }
    }

    internal fun register(context: Context, receiver: Any, executor: Executor) {
        synchronized(states) { state(context).updates.let { it.remove(receiver); it[receiver] = executor } }
        deliver(context, receiver, executor)
    }

    internal fun unregister(context: Context, receiver: Any) {
        synchronized(states) { state(context).updates.remove(receiver) }
    }

    private fun deliver(context: Context, receiver: Any, executor: Executor) {
        val location = get(context)
        executor.execute {
            if (synchronized(states) { receiver !in state(context).updates }) return@execute
            when (receiver) {
                is LocationCallback -> receiver.onLocationResult(LocationResult.create(listOf(location)))
                is LocationListener -> receiver.onLocationChanged(location)
            }
        }
    }
}

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = StandInFusedLocationClient(context)

        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient = StandInFusedLocationClient(activity)

        @JvmStatic @Implementation
        fun getSettingsClient(context: Context): SettingsClient = StandInSettingsClient

        @JvmStatic @Implementation
        fun getSettingsClient(activity: Activity): SettingsClient = StandInSettingsClient
    }
}

@Suppress("DEPRECATION")
private val locationApiKey: ApiKey<Api.ApiOptions.NoOptions>
    get() = ApiKey.getSharedApiKey(LocationServices.API, Api.ApiOptions.NO_OPTIONS, null)

/** Every check passes: GPS and network location usable and present. */
private object StandInSettingsClient : SettingsClient {
    override fun getApiKey() = locationApiKey
    // This always succeeds, whatever the request asks for, and reports every setting as usable and
    // present; the real client fails the task with a ResolvableApiException when the device
    // settings don't satisfy the request.
    override fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> = Tasks.forResult(
        LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, LocationSettingsStates(true, true, true, true, true, true))))
    override fun isGoogleLocationAccuracyEnabled(): Task<Boolean> = Tasks.forResult(true)
}

/**
 * Reads give the stand-in location; a location request receives it once on registration and
 * again on each StandInLocation.set, until removed. Without a location permission the tasks fail
 * with a SecurityException. PendingIntent requests and device orientation are accepted and get
 * nothing.
 */
@Suppress("OVERRIDE_DEPRECATION")
private class StandInFusedLocationClient(context: Context) : FusedLocationProviderClient {
    private val context: Context = context.applicationContext ?: context

    init {
        StandInLocation.get(this.context)
    }

    override fun getApiKey() = locationApiKey

    private fun permitted() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED }

    private fun <T> denied(): Task<T> = Tasks.forException(
        SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations."))

    private fun <T> ifPermitted(result: () -> T): Task<T> = if (permitted()) Tasks.forResult(result()) else denied()

    private fun current(token: CancellationToken?): Task<Location> =
        if (token?.isCancellationRequested == true) Tasks.forCanceled() else ifPermitted { StandInLocation.get(context) }

    private fun onLooper(looper: Looper?): Executor {
        val handler = Handler(looper ?: Looper.myLooper() ?: error("Can't create handler inside thread that has not called Looper.prepare()"))
        return Executor { handler.post(it) }
    }

    private fun request(receiver: Any, executor: Executor): Task<Void> {
        if (!permitted()) return denied()
        StandInLocation.register(context, receiver, executor)
        return Tasks.forResult(null)
    }

    private fun remove(receiver: Any): Task<Void> {
        StandInLocation.unregister(context, receiver)
        return Tasks.forResult(null)
    }

    override fun getLastLocation(): Task<Location> = ifPermitted { StandInLocation.get(context) }
    override fun getLastLocation(request: LastLocationRequest): Task<Location> = getLastLocation()
    override fun getCurrentLocation(priority: Int, token: CancellationToken?) = current(token)
    override fun getCurrentLocation(request: CurrentLocationRequest, token: CancellationToken?) = current(token)
    override fun getLocationAvailability(): Task<LocationAvailability> = Tasks.forResult(
        LocationAvailability::class.java.declaredConstructors.single().apply { isAccessible = true }
            .newInstance(0, 1, 1, 0L, null, true) as LocationAvailability)

    /**
     * The LocationRequest is ignored: no interval, priority or duration applies, and the receiver
     * gets a fix only on registration and on each StandInLocation.set, while the real client
     * delivers at the request's interval.
     */
    override fun requestLocationUpdates(request: LocationRequest, executor: Executor, listener: LocationListener) = request(listener, executor)
    override fun requestLocationUpdates(request: LocationRequest, listener: LocationListener, looper: Looper?) = request(listener, onLooper(looper))
    override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?) = request(callback, onLooper(looper))
    override fun requestLocationUpdates(request: LocationRequest, executor: Executor, callback: LocationCallback) = request(callback, executor)
    override fun requestLocationUpdates(request: LocationRequest, intent: PendingIntent): Task<Void> = Tasks.forResult(null)
    override fun removeLocationUpdates(listener: LocationListener) = remove(listener)
    override fun removeLocationUpdates(callback: LocationCallback) = remove(callback)
    override fun removeLocationUpdates(intent: PendingIntent): Task<Void> = Tasks.forResult(null)
    override fun flushLocations(): Task<Void> = Tasks.forResult(null)
    override fun setMockMode(isMockMode: Boolean): Task<Void> = Tasks.forResult(null)
    override fun setMockLocation(location: Location): Task<Void> {
        StandInLocation.set(location.latitude, location.longitude)
        return Tasks.forResult(null)
    }
    override fun requestDeviceOrientationUpdates(request: DeviceOrientationRequest, executor: Executor, listener: DeviceOrientationListener): Task<Void> = Tasks.forResult(null)
    override fun requestDeviceOrientationUpdates(request: DeviceOrientationRequest, listener: DeviceOrientationListener, looper: Looper?): Task<Void> = Tasks.forResult(null)
    override fun removeDeviceOrientationUpdates(listener: DeviceOrientationListener): Task<Void> = Tasks.forResult(null)
}
