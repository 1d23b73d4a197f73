/*
 * An Android application class that builds the Koin dependency container at process start, then
 * sets up payments, analytics, remote config and the reservations API, and starts watching the
 * whole app's lifecycle. Each time the app comes to the foreground it registers the logout
 * receiver, starts a new analytics session, logs the activation with the device location and loads
 * geo zones for that position. Each time it goes to the background it unregisters the receiver,
 * logs the event with location and invalidates the cache. The lazy properties read from Koin, so
 * they work only after onCreate has started the container.
 */
package com.weltatia.sp_reservations

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.analytics.FirebaseAnalytics
import com.stripe.android.PaymentConfiguration
import com.weltatia.sp_reservations.broadcasts.LogoutBroadcastReceiver
import com.weltatia.sp_reservations.di.appModules
import com.weltatia.sp_reservations.extensions.requestLocation
import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.use_cases.identify_user.IIdentifyUserUseCase
import com.weltatia.sp_reservations.use_cases.invalidate_cache.IInvalidateCacheUseCase
import com.weltatia.sp_reservations.utils.GeoZoneHelper
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.toLatLng
import com.weltatia.superreservations.SuperReservations
import com.weltatia.superreservations.analytics.SegmentHelper
import com.weltatia.superreservations.analytics.logger.IAnalyticsLogger
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin

@OptIn(KoinInternalApi::class)
class LinkApp : MultiDexApplication(), LifecycleEventObserver {

    /**
     * Each lazy property is resolved from Koin on first read and cached, so it must not be read
     * before startKoin runs in onCreate.
     */
    val prefsHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<PreferencesHelper>()
    }

    val geoZoneHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<GeoZoneHelper>()
    }

    val api by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<SuperReservations>()
    }

    val logAnalyticsEventUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<ILogAnalyticsEventUseCase>()
    }

    val invalidateCacheUseCase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<IInvalidateCacheUseCase>()
    }

    private lateinit var locationManager: FusedLocationProviderClient
    private lateinit var logoutBroadcastReceiver: LogoutBroadcastReceiver

    override fun onCreate() {
        super.onCreate()
        // Set first so getInstance already works for code reached during the rest of onCreate.
        instance = this
        locationManager = LocationServices.getFusedLocationProviderClient(this)

        // Must come before every getKoinScope call below, including those made through the lazy
        // properties.
        startKoin {
            androidContext(this@LinkApp)
            modules(appModules)
        }

        PaymentConfiguration.init(
            applicationContext,
            "YOUR_STRIPE_PUBLISHABLE_KEY"
        )

        FirebaseAnalytics.getInstance(this)
        val remoteConfig = getKoinScope().get<IRemoteConfig>()
        remoteConfig.sync()

        val logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            getKoinScope().get<IAnalyticsLogger>()
        }
        // Passing logger here reads the lazy value, so the analytics logger is resolved at this
        // point.
        api.init(this, logger)

        val tokenStorage = getKoinScope().get<TokenStorage>()
        // Created before the lifecycle observer is added, because the first ON_START calls
        // registerLogoutReceiver, which reads this lateinit field.
        logoutBroadcastReceiver = LogoutBroadcastReceiver(tokenStorage)

        // A user is identified only when the token storage holds a non-null user id.
        tokenStorage.userId?.let { userId ->
            val useCase = getKoinScope().get<IIdentifyUserUseCase>()
            useCase.invoke(userId)
        }

        // ProcessLifecycleOwner reports ON_START and ON_STOP for the app as a whole, not for each
        // activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        AppsFlyerLib.getInstance().also {
            it.init("YOUR_APPSFLYER_DEV_KEY", null, this)
            it.start(this)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                appForeground()
                registerLogoutReceiver()
            }
            Lifecycle.Event.ON_STOP -> {
                appBackground()
                unregisterLogoutReceiver()
            }
            else -> return
        }
    }

    private fun registerLogoutReceiver() {
        // Any exception from registering is logged and swallowed, so a failure cannot break the
        // lifecycle callback.
        try {
            registerReceiver(logoutBroadcastReceiver, LogoutBroadcastReceiver.intentFilter)
        } catch (e: Exception) {
            logDebug("LogoutBroadcastReceiver already registered")
        }
    }

    private fun unregisterLogoutReceiver() {
        try {
            unregisterReceiver(logoutBroadcastReceiver)
        } catch (e: Exception) {
            logDebug("LogoutBroadcastReceiver already unregistered")
        }
    }

    private fun invalidateCache() {
        // Each call creates a new scope, and the use case runs on the Default dispatcher instead
        // of the main thread.
        MainScope().launch(Dispatchers.Default) {
            invalidateCacheUseCase.invoke()
        }
    }

    private fun appForeground() {
        // Both the session reset and the zone loading are skipped when the location callback gets
        // null.
        requestLocation {
            it?.let {
                // A new session id is made before the event is logged, so the activation event
                // belongs to the new session.
                SegmentHelper.generateNewSessionId()
                logAnalyticsEventUseCase.invoke(
                    "application did become active",
                    location = it
                )
                geoZoneHelper.loadZones(it.toLatLng())
            }
        }
    }

    private fun appBackground() {
        requestLocation {
            it?.let {
                logAnalyticsEventUseCase.invoke(
                    "application did enter background",
                    location = it
                )
            }
        }
        // Runs right away, whether or not a location arrives, without waiting for the callback
        // above.
        invalidateCache()
    }

    companion object {
        /**
         * Assigned in onCreate; calling getInstance before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: LinkApp

        /** The running application, for code that has no Context of its own. */
        @JvmStatic
        fun getInstance(): LinkApp = instance
    }
}
