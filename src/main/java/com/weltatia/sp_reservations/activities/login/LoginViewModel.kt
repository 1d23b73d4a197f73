/*
 * Copies the token store's authorization flag into LiveData, so observers update whenever
 * checkUserState is called.
 */
package com.weltatia.sp_reservations.activities.login

import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.superreservations.handlers.TokenStorage

class LoginViewModel(val tokenStorage: TokenStorage, internetHandler: InternetHandler) :
    BaseViewModel(internetHandler) {

    val isAuthorizedUser = MutableLiveData<Boolean>(false)

    fun checkUserState() {
        val isAuthorizedUser = tokenStorage.isAuthorizedUser
        // Assigning only on change keeps observers from waking for an unchanged value; value is
        // set directly, so this must run on the main thread.
        if (isAuthorizedUser != this.isAuthorizedUser.value) {
            this.isAuthorizedUser.value = isAuthorizedUser
        }
    }
}
