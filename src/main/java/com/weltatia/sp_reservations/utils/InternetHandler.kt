/*
 * Tracks whether the device has a Wi-Fi or cellular connection and publishes CONNECTED or
 * NOT_CONNECTED through a LiveData. A NetworkCallback registered by registerCallback sends
 * availability and loss events into toggleConnectionStatus. That method drops any status equal to
 * the last one posted, so observers see only changes. checkCurrentState pushes the current state
 * on demand, and unregisterCallback undoes the registration. A flag records registration, so
 * calling either of those two methods twice in a row does nothing the second time.
 */
package com.weltatia.sp_reservations.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.superreservations.log.logDebug

class InternetHandler(val context: Context) {

    /**
     * Written only through postValue, so the callback's background thread can update it; the value
     * reaches observers later, on the main thread.
     */
    private val _connectionAvailableLiveData = MutableLiveData<ConnectionStatus>()
    val connectionAvailableLiveData: LiveData<ConnectionStatus> = _connectionAvailableLiveData

    /**
     * Read and written from callback threads and caller threads, hence volatile. It starts as
     * null, so the first status posted, whichever it is, is never treated as a repeat.
     */
    @Volatile
    private var lastPostedStatus: ConnectionStatus? = null

    /**
     * Prevents registering the same callback twice and unregistering one that this object never
     * registered.
     */
    private var isNetworkCallbackRegistered = false
    /**
     * onAvailable can fire once per matching network, so with Wi-Fi and cellular both up CONNECTED
     * may arrive twice; the repeat filter in toggleConnectionStatus absorbs the second.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            onConnectionAvailable()
        }

        // Losing one network is not treated as going offline while another is still active and
        // connected; for example, if Wi-Fi drops while cellular stays up, nothing is posted.
        override fun onLost(network: Network) {
            if (!isActiveAndConnectedNetworkInfo) {
                onConnectionLost()
            }
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {}

        override fun onUnavailable() {
            onConnectionLost()
        }
    }

    /**
     * Fetched from the context on every access instead of being cached.
     */
    private val connectivityManager: ConnectivityManager
        get() {
            return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

    /**
     * Reflects the system's active (default) network, which may be a network the request below
     * does not match.
     */
    private val isActiveAndConnectedNetworkInfo: Boolean
        private get() {
            val activeNetwork = connectivityManager.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }

    fun registerCallback() {
        if (isNetworkCallbackRegistered) {
            return
        }
        // A request with several transport types matches a network that has any one of them, so
        // either Wi-Fi or cellular counts.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        isNetworkCallbackRegistered = true
        // Callbacks arrive only for matching networks that exist, so with none present nothing
        // would ever be posted; NOT_CONNECTED is posted here explicitly in that case.
        if (!isActiveAndConnectedNetworkInfo) {
            onConnectionLost()
        }
    }

    /**
     * Queries the default network's capabilities directly, independent of the LiveData and of
     * registration; returns false when there is no active network.
     */
    fun isWiFiConnected(): Boolean {
        val connectivityManager = connectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    fun unregisterCallback() {
        if (!isNetworkCallbackRegistered) {
            return
        }
        // The system throws IllegalArgumentException when this callback object is not currently
        // registered with it; the error is only logged, and the flag is still cleared afterwards.
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (ex: IllegalArgumentException) {
            logDebug(this, ex.message)
        }
        isNetworkCallbackRegistered = false
    }

    /**
     * Only a status that differs from the last posted one reaches observers, because of the repeat
     * filter.
     */
    fun checkCurrentState() {
        if (isActiveAndConnectedNetworkInfo) {
            onConnectionAvailable()
        } else onConnectionLost()
    }

    private fun onConnectionAvailable() {
        toggleConnectionStatus(ConnectionStatus.CONNECTED)
    }

    private fun onConnectionLost() {
        toggleConnectionStatus(ConnectionStatus.NOT_CONNECTED)
    }

    /**
     * Identity comparison is enough for enum constants. Example: the sequence CONNECTED,
     * CONNECTED, NOT_CONNECTED produces two posts. If several posts happen before the main thread
     * runs, observers receive only the last one.
     */
    private fun toggleConnectionStatus(connectionStatus: ConnectionStatus) {
        if (lastPostedStatus === connectionStatus) {
            return
        }
        lastPostedStatus = connectionStatus
        _connectionAvailableLiveData.postValue(connectionStatus)
    }

    fun getNetworkCallback(): ConnectivityManager.NetworkCallback{
        return networkCallback
    }

    /**
     * Affects only later register and unregister calls; a callback that is already registered
     * stays registered.
     */
    fun setNetworkCallback(callback: ConnectivityManager.NetworkCallback){
        networkCallback = callback
    }

    /**
     * Lags behind postValue until the main thread applies the value; returns false before any
     * status has been posted.
     */
    val hasConnection: Boolean
        get() = connectionAvailableLiveData.value != null && connectionAvailableLiveData.value!!.isConnected()

    enum class ConnectionStatus {
        NOT_CONNECTED, CONNECTED;

        fun isConnected(): Boolean {
            return this == CONNECTED
        }
    }
}
