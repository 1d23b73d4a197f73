/*
 * Pays off a negative balance and follows the payment through its 3-D Secure steps. pay() gets a
 * transaction from the use case, gives its id to the PaymentViewModelDelegate and starts fetching
 * it. The delegate then reports back through LiveData. For its whole life this ViewModel observes
 * the delegate's wallet and error streams, and it turns a wallet update into successfulPaymentLD =
 * true. Every IPaymentViewModel call is forwarded unchanged to the delegate.
 */
package com.weltatia.sp_reservations.fragments.negative_balance

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.secure3d.PaymentViewModelDelegate
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Wallet
import kotlinx.coroutines.launch

class NegativeBalanceViewModel(
    private val negativeBalanceUseCases: NegativeBalanceUseCases,
    private val paymentViewModelDelegate: PaymentViewModelDelegate,
    val prefsHelper: PreferencesHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler = internetHandler),
    IPaymentViewModel {

    private val _successfulPaymentLD = MutableLiveData<Boolean>()
    val successfulPaymentLD: LiveData<Boolean> = _successfulPaymentLD

    fun pay() {
        launch {
            // Any result other than Resource.Error takes the else branch, and if its data is null
            // nothing further happens.
            when (val response = negativeBalanceUseCases.payNegativeBalanceUseCase()) {
                is Resource.Error -> {
                    showResourceError(response)
                }
                else -> {
                    response.data?.let { transaction ->
                        val transactionId = transaction.id
                            ?: throw IllegalArgumentException("transactionId cannot be null")
                        // fetchTransaction takes no id, so the delegate must hold it first.
                        paymentViewModelDelegate.transactionId = transactionId
                        fetchTransaction()
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The observers were added in init with observeForever, which ignores lifecycles. If they
        // were not removed here, the delegate would keep calling into this cleared ViewModel.
        paymentViewModelDelegate.walletLiveData.removeObserver(walletObserver)
        paymentViewModelDelegate.resourceErrorLiveData.removeObserver(resourceError)
    }

    // Any unhandled wallet update is treated as a successful payment
    private val walletObserver = Observer<SingleEvent<Wallet>> {
        // observeForever delivers the delegate's current value at once. Skipping handled events
        // keeps a stale wallet from posting success.
        if (it.isValueWasHandled) {
            return@Observer
        }

        _successfulPaymentLD.postValue(true)
    }

    private val resourceError = Observer<SingleEvent<Resource<*>>> {
        if (it.isValueWasHandled) {
            return@Observer
        }

        when (val response = it.value) {
            null -> {}
            else -> {
                showResourceError(response)
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so both observers
     * already exist here. Moving this block above them would register nulls.
     */
    init {
        paymentViewModelDelegate.walletLiveData.observeForever(walletObserver)
        paymentViewModelDelegate.resourceErrorLiveData.observeForever(resourceError)
    }

    fun updatePaymentProvider() {
        // The stored preferred provider goes through onPaymentMethodChanged to the delegate.
        onPaymentMethodChanged(prefsHelper.preferredPaymentProvider)
    }

    override val transactionFailureLiveData: LiveData<SingleEvent<String>>
        get() = paymentViewModelDelegate.transactionFailureLiveData

    override val required3d: LiveData<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>>
        get() = paymentViewModelDelegate.required3d

    override fun onPaymentResult(success: Boolean) {
        paymentViewModelDelegate.onPaymentResult(success)
    }

    override fun fetchTransaction() {
        // The delegate's fetch runs inside this ViewModel's launch, so callers need not be in a
        // coroutine.
        launch {
            paymentViewModelDelegate.fetchTransaction()
        }
    }

    override fun handleNext3dAuthAction(
        activity: ComponentActivity,
        secretToken: String?,
        url: String?,
        paymentResultCallback: PaymentProvider.PaymentResultCallback
    ) {
        paymentViewModelDelegate.handleNext3dAuthAction(activity, secretToken, url, paymentResultCallback)
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        paymentViewModelDelegate.handleConfirm3dAuth(requestCode, data)
    }

    override fun onPaymentMethodChanged(provider: String?) {
        paymentViewModelDelegate.onPaymentMethodChanged(provider)
    }
}
