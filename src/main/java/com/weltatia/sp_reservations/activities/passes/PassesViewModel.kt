/*
 * Loads pass offers and the rider's payment method for the passes screen and publishes each
 * outcome as a PassState on one state flow. fetchData runs the two requests in sequence: payment
 * method first, then passes. Setting paymentMethod emits its own state, and buyPass emits a
 * purchase state that carries whether the payment request is still running.
 */
package com.weltatia.sp_reservations.activities.passes

import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.models.PassItem
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.getDefaultAndActivePaymentMethod
import com.weltatia.sp_reservations.utils.isPassValid
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PaymentMethod
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PassesViewModel(
    private val passesUseCases: PassesUseCases,
    private val prefsHelper: PreferencesHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    /**
     * This is true only between the start and end of the rider request, so buyPass can tell the
     * screen the payment method is still loading.
     */
    private var fetchPaymentMethodRequestRunning: Boolean = false
    var paymentMethod: PaymentMethod? = null
        set(newVal) {
            field = newVal
            // Every assignment emits a state, including null, so the screen hears about a finished
            // lookup even when no method was found.
            _passState.value = (PassState.PaymentMethodLoadedState(field))
        }

    /**
     * The screen starts with an empty pass list before any fetch.
     */
    private val _passState = MutableStateFlow<PassState>(PassState.ShowPassesState(arrayListOf()))
    val passState: StateFlow<PassState>
        get() = _passState

    private fun getPassesAsync(lat: Double, lon: Double) = async {
        val passesToReturn = arrayListOf<PassItem>()
        // Only the first fleet's offers are used. Offers are kept if valid and ordered by the
        // length of their type text, with null counted as 0, so a null type sorts before one of
        // length 3.
        val res = passesUseCases.getFleetUseCase(lat, lon, true)
        if (res is Resource.Success) {
            res.data?.let { fleetList ->
                fleetList.firstOrNull()?.let { fleet ->
                    fleet.passOffer
                        ?.filter { it.isPassValid() }
                        ?.sortedBy { it.passOfferType?.length ?: 0 }
                        ?.map {
                            PassItem(it)
                        }?.let {
                            passesToReturn.addAll(it)
                        }
                }
            }
        }
        // This is checked whatever the result type, and the list is still emitted afterwards,
        // empty when nothing was loaded.
        if (res.exception != null) {
            errorRes.postValue(R.string.api_error_generic_message)
        }
        _passState.value = PassState.ShowPassesState(passesToReturn)
    }

    private fun getPaymentMethodAsync() = async {
        fetchPaymentMethodRequestRunning = true
        val res = passesUseCases.getRiderUseCase()
        fetchPaymentMethodRequestRunning = false
        // A missing rider gives a null payment method.
        paymentMethod = res.data?.let {
            it.getDefaultAndActivePaymentMethod(prefsHelper.fleetPaymentProviders)
        }
    }

    fun fetchData(lat: Double = 42.3736, lon: Double = -71.1097) {
        launch {
            // The passes state comes after the payment method's: the state flow keeps only the
            // latest, so a list emitted first could be replaced before the screen reads it.
            getPaymentMethodAsync().await()
            getPassesAsync(lat, lon).await()
        }
    }

    fun buyPass(passItem: PassItem) {
        passItem.passOffer?.let {
            _passState.value = PassState.PurchasePassState(it, fetchPaymentMethodRequestRunning)
        }
    }
    //
    // State Classes
    //

    sealed class PassState {
        data class ShowPassesState(val passes: ArrayList<PassItem>) : PassState()
        data class PaymentMethodLoadedState(val paymentMethod: PaymentMethod?) : PassState()
        data class PurchasePassState(val passOffer: PassOffer, val isPaymentMethodLoading: Boolean) :
            PassState() {
            // Never equal, so the state flow emits every purchase request
            override fun equals(other: Any?): Boolean {
                return false
            }

            override fun hashCode(): Int {
                // This is consistent with the equals override, since no two instances are ever
                // equal.
                return passOffer.hashCode()
            }
        }
    }


}
