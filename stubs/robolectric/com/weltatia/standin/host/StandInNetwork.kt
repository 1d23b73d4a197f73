// Stand-in for the Android host part that Robolectric lacks: on a device, ConnectivityManager
// calls a newly registered network callback's onAvailable for the connected network at once,
// and apps learn that they are online from it; Robolectric only keeps the callback. README.md,
// "The app process under Robolectric".
package com.weltatia.standin.host

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

@Implements(ConnectivityManager::class)
class ShadowStandInConnectivityManager : ShadowConnectivityManager() {

    /** Registers the callback and, as the system does, tells it on the main looper of the connected network. */
    @Implementation
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        super.registerNetworkCallback(request, callback)
        val network = activeNetwork ?: return
        if (activeNetworkInfo?.isConnected == true) {
            Handler(Looper.getMainLooper()).post { if (callback in networkCallbacks) callback.onAvailable(network) }
        }
    }
}
