// Stand-in for the Android host part that Robolectric lacks: on a device, a network callback
// registered while the device is online is told at once that its active network is available;
// Robolectric's ConnectivityManager keeps the callback and tells it nothing. README.md, "Host stand-in".
package com.weltatia.standin.host

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

@Implements(ConnectivityManager::class)
class ShadowOnlineConnectivityManager : ShadowConnectivityManager() {

    /** Registers the callback, then reports the active network to it when that one is connected. */
    @Implementation
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        super.registerNetworkCallback(request, callback)
        val network = activeNetwork?.takeIf { activeNetworkInfo?.isConnected == true } ?: return
        Handler(Looper.getMainLooper()).post { if (callback in networkCallbacks) callback.onAvailable(network) }
    }
}
