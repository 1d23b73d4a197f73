/*
 * A ViewModel that is also a coroutine scope running on the IO dispatcher, with LiveData holding
 * errors as a resource id or as text.
 */
package com.weltatia.sp_reservations.activities.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class BaseViewModel : ViewModel(), CoroutineScope {

    /**
     * With a SupervisorJob, one failing child does not cancel its siblings; onCleared cancels the
     * whole scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    var errorRes: MutableLiveData<Int> = MutableLiveData()
    var errorString: MutableLiveData<String> = MutableLiveData()

    override fun onCleared() {
        cancel()
    }
}
