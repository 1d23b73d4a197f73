// Stand-in for a host part that Robolectric lacks: on a device, ConnectivityManager calls a newly
// registered network callback's onAvailable for the network that is up (the app asks for any);
// Robolectric only keeps the callback, so an app that waits for that call never sees a
// connection. README.md, "Host stand-in".
package com.weltatia.standin.host

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

@Implements(ConnectivityManager::class)
class ShadowNetworkCallbacks : ShadowConnectivityManager() {

    @Implementation
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        super.registerNetworkCallback(request, callback)
        val network = getActiveNetwork() ?: return
        if (getActiveNetworkInfo()?.isConnected == true) {
            Handler(Looper.getMainLooper()).post { callback.onAvailable(network) }
        }
    }
}
