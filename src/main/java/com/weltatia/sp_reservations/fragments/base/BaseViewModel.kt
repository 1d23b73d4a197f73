/*
 * Gives view models a coroutine scope on the IO dispatcher and error LiveData for string and
 * resource messages, and cancels every launched coroutine when the view model is cleared.
 */
package com.weltatia.sp_reservations.fragments.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class BaseViewModel : ViewModel(), CoroutineScope {
    var errorString: MutableLiveData<String> = MutableLiveData()
    var errorRes: MutableLiveData<Int> = MutableLiveData()
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO + SupervisorJob()

    override fun onCleared() {
        cancel()
    }
}
