/*
 * BaseViewModel is the shared base for screen view models. It runs coroutines on the IO
 * dispatcher, turns failures into error LiveData for the UI, and ties the InternetHandler callback
 * to the owner's resume and pause. Errors go one of three ways: a Wi-Fi message, a generic string
 * resource, or the server's own message text.
 */
package com.weltatia.sp_reservations.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.repositories.resources.Resource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class BaseViewModel(val internetHandler: InternetHandler) :
    ViewModel(),
    CoroutineScope, DefaultLifecycleObserver {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings, and IO means
     * launched work runs off the main thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    val hasConnection: Boolean
        get() = internetHandler.hasConnection

    var errorRes: MutableLiveData<Int> = MutableLiveData()
    var errorString: MutableLiveData<String> = MutableLiveData()
    var wifiApiError: MutableLiveData<Int> = MutableLiveData()

    /**
     * Cancels the scope's job when the ViewModel is cleared, stopping any coroutine still running.
     */
    override fun onCleared() {
        cancel()
    }

    /**
     * onResume registers the network callback and onPause unregisters it, so the callback is only
     * registered while the owner is in the foreground.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        internetHandler.registerCallback()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        internetHandler.unregisterCallback()
    }

    fun notifyGeneralOrWiFiError() {
        // When Wi-Fi is connected the failure is reported as a Wi-Fi error, otherwise as the
        // generic API error, never both.
        if (isWiFiConnected()) return onWifiError()
        // postValue is used because these methods can run on the IO threads of this scope, not
        // only on the main thread.
        errorRes.postValue(R.string.api_error_generic_message)
    }

    protected fun onWifiError() {
        wifiApiError.postValue(R.string.wifi_error)
    }

    internal fun observeConnectionStatus(lifecycleOwner: LifecycleOwner, observer: Observer<InternetHandler.ConnectionStatus>) {
        internetHandler.connectionAvailableLiveData.observe(lifecycleOwner, observer)
    }

    protected fun showResourceError(resource: Resource<*>) {
        if (resource !is Resource.Error) return
        // Any non-Error resource is ignored. A "timeout" message goes to the Wi-Fi or generic
        // error instead of being shown as text, and an Error with a null message posts nothing.
        if (resource.message == "timeout") return notifyGeneralOrWiFiError()
        resource.message?.let {
            errorString.postValue(it)
        }
    }

    fun isWiFiConnected(): Boolean {
        return internetHandler.isWiFiConnected()
    }

    open fun onBackPressed() {
        internetHandler.checkCurrentState()
    }
}
