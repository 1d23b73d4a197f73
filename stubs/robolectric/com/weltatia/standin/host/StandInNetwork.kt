// Stand-in for the device's network callbacks, which Robolectric lacks: a callback registered
// while the active network is connected hears of it at once, as on a device.
// README.md, "Host stand-in", says what the stand-ins do and don't do.
package com.weltatia.standin.host

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

/** Robolectric's ConnectivityManager, which only records a callback, plus its onAvailable. */
@Implements(ConnectivityManager::class)
class ShadowStandInConnectivityManager : ShadowConnectivityManager() {
    @Implementation
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        super.registerNetworkCallback(request, callback)
        val network = activeNetwork?.takeIf { activeNetworkInfo?.isConnected == true } ?: return
        Handler(Looper.getMainLooper()).post { if (callback in networkCallbacks) callback.onAvailable(network) }
    }
}
