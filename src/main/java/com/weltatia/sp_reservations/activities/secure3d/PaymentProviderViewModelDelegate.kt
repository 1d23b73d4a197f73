/*
 * Wraps a payment provider that Koin resolves by a qualifier stored in preferences, and publishes
 * a state flow that signals when a 3D Secure step is needed. Payment errors go through
 * check3DSecureError to handle3dAuthError, which moves the state to Secure3D when the token or URL
 * differs from the last one processed. The UI then calls one of the handleNextAction methods,
 * which reset the state to None and forward to the provider. Activity results are passed on
 * through the handleConfirm3dAuth methods.
 */
package com.weltatia.sp_reservations.activities.secure3d

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import com.stripe.android.model.PaymentMethodCreateParams
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.use_cases.create_payment_account.ICreatePaymentAccountUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentMethodError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent

class PaymentProviderViewModelDelegate(
    val prefsHelper: PreferencesHelper,
    private val createPaymentAccountUseCase: ICreatePaymentAccountUseCase,
) {
    // Falls back to the provider named in the preferences when none was set.
    var paymentProvider: PaymentProvider? = null
        get() {
            // injectPaymentProvider stores its result in this property, so the Koin lookup happens
            // only on the first read, or again after the property is set back to null.
            return field ?: injectPaymentProvider()
        }
    /**
     * Holds the last secret token or URL that was turned into a Secure3D state, so the same
     * challenge is not emitted twice in a row.
     */
    private var processedPaymentInfo: String? = null
    private val _paymentState = MutableStateFlow<PaymentState>(PaymentState.None)
    val paymentState: StateFlow<PaymentState>
        get() = _paymentState

    sealed class PaymentState {
        object None : PaymentState()
        data class Secure3D(
            val paymentMethodId: String,
            val secretToken: String?,
            val url: String?,
        ) : PaymentState()
    }

    fun paymentProviderQualifier(): String {
        // Throws a NullPointerException when no preferred provider is stored, and the getter above
        // reaches this whenever no provider was set.
        return prefsHelper.preferredPaymentProvider!!
    }

    fun injectPaymentProvider(): PaymentProvider {
        val paymentProvider: PaymentProvider by KoinJavaComponent.inject(
            PaymentProvider::class.java,
            named(paymentProviderQualifier())
        )
        // Reading the lazy delegate here performs the actual Koin resolution.
        this.paymentProvider = paymentProvider
        return paymentProvider
    }

    /**
     * Returns false only when the token or URL repeats the last one processed. It returns true for
     * a new challenge, and also when both are null, in which case the state is left unchanged. The
     * lock makes the compare-and-record step atomic.
     */
    @Synchronized
    fun handle3dAuthError(paymentMethodId: String, secretToken: String? = null, url: String? = null): Boolean {
        val isListening = (secretToken != null || url != null)
        if (isListening) {
            // The token wins when both are present, so token "a" with URL "b" records "a".
            val param = secretToken ?: url
            return if (processedPaymentInfo == param) {
                false
            } else {
                processedPaymentInfo = param
                _paymentState.value = PaymentState.Secure3D(paymentMethodId, secretToken, url)
                true
            }
        }
        return true
    }

    fun handleNextActionForPayment(
        activity: ComponentActivity,
        securePaymentInfo: String,
        callback: PaymentProvider.PaymentResultCallback,
    ) {
        // Clears the pending challenge before the provider runs, so collectors stop acting on the
        // old Secure3D state.
        _paymentState.value = PaymentState.None
        paymentProvider?.handleNextActionForPayment(activity, securePaymentInfo, callback)
    }

    fun handleNextActionForPaymentMethod(
        activity: AppCompatActivity,
        securePaymentInfo: String,
        callback: PaymentProvider.PaymentResultCallback,
    ) {
        _paymentState.value = PaymentState.None
        paymentProvider?.handleNextActionForPaymentMethod(activity, securePaymentInfo, callback)
    }

    suspend fun createPaymentMethod(
        paymentMethodParams: PaymentMethodCreateParams,
        callback: PaymentProvider.CreatePaymentMethodCallback
    ) {
        when (val createAccountResource = createPaymentAccountUseCase()) {
            is Resource.Success -> {
                paymentProvider?.createPaymentMethod(paymentMethodParams, callback)
            }

            else -> {
                // Only the failure callback is switched to the main dispatcher. The success branch
                // calls the provider in the caller's context.
                withContext(Dispatchers.Main) {
                    callback.onError(Exception(createAccountResource.message))
                }
            }
        }
    }

    fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        paymentProvider?.handleConfirm3dAuth(requestCode, data)
    }

    fun handleConfirm3dAuthForPaymentMethod(requestCode: Int, data: Intent?) {
        paymentProvider?.handleConfirm3dAuthForPaymentMethod(requestCode, data)
    }

    fun check3DSecureError(paymentMethodId: String, paymentMethodError: PaymentMethodError?): Boolean {
        return when {
            // The token is checked before the URL. When neither is present, this returns false,
            // unlike handle3dAuthError, which returns true for that case.
            paymentMethodError?.secretToken != null -> {
                return handle3dAuthError(paymentMethodId, paymentMethodError.secretToken, null)
            }

            paymentMethodError?.url != null -> {
                return handle3dAuthError(paymentMethodId, null, paymentMethodError.url)
            }

            else -> false
        }
    }

    fun onPaymentResult(success: Boolean) {
        paymentProvider?.onPaymentResult(success)
    }
}
