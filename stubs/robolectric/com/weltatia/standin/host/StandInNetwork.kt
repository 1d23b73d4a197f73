// Stand-in for the Android host part that Robolectric lacks: the system's connectivity service
// tells a callback registered for a kind of network at once about a connected network of that kind,
// as a device does; Robolectric only keeps the callback. README.md, "Host stand-in".
package com.weltatia.standin.host

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowConnectivityManager

@Implements(ConnectivityManager::class)
class ShadowNetworkConnectivityManager : ShadowConnectivityManager() {

    @RealObject
    private lateinit var manager: ConnectivityManager

    /** The active network, when it is connected and of a transport asked for, is available at once. */
    @Implementation
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback, handler: Handler?) {
        super.registerNetworkCallback(request, callback, handler)
        val network = manager.activeNetwork ?: return
        if (manager.activeNetworkInfo?.isConnected != true) return
        // Robolectric's network has the transport but not the capabilities a request names by default.
        val transports = (0..TRANSPORTS).filter { request.hasTransport(it) }
        val capabilities = manager.getNetworkCapabilities(network)
        if (capabilities != null && transports.isNotEmpty() && transports.none { capabilities.hasTransport(it) }) return
        (handler ?: Handler(Looper.getMainLooper())).post { callback.onAvailable(network) }
    }

    private companion object {
        /** NetworkCapabilities.TRANSPORT_* run from 0 to this. */
        const val TRANSPORTS = 10
    }
}
