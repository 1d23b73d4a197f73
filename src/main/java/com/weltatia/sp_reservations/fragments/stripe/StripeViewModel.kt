/*
 * Holds the 3D Secure events that StripeFragment observes: subclasses post SingleEvent-wrapped
 * string pairs to the protected mutable stream, and the fragment reads the second string as the
 * client secret.
 */
package com.weltatia.sp_reservations.fragments.stripe

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import kotlin.Pair

open class StripeViewModel(internetHandler: InternetHandler) : BaseViewModel(internetHandler) {

    protected val _3dSecureLiveData = MutableLiveData<SingleEvent<Pair<String, String>?>>()
    var required3d: LiveData<SingleEvent<Pair<String, String>?>> = _3dSecureLiveData


}
