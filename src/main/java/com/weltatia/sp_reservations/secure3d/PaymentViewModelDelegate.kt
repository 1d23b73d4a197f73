/*
 * Tracks one deposit transaction through payment and 3-D Secure and reports the outcome to
 * observers as LiveData events. fetchTransaction polls the deposit status: success loads the
 * rider's wallet, failure posts a failure message, and a pending challenge posts a
 * SecurePaymentsEvent. The UI answers that event through handleNext3dAuthAction and
 * handleConfirm3dAuth, which pass it to a PaymentProvider resolved from Koin. transactionId must
 * be set before polling starts.
 */
package com.weltatia.sp_reservations.secure3d

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentMethodError
import com.weltatia.superreservations.response.Wallet
import kotlinx.coroutines.delay
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent

class PaymentViewModelDelegate(
    private val paymentDelegateUseCases: PaymentDelegateUseCases,
    var prefsHelper: PreferencesHelper
) {

  private val _threeDSecureLiveData = MutableLiveData<SingleEvent<SecurePaymentsEvent>>()
  val required3d: LiveData<SingleEvent<SecurePaymentsEvent>> = _threeDSecureLiveData

  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException, so callers set
   * it before fetchTransaction.
   */
  lateinit var transactionId: String

  private var paymentProvider: PaymentProvider? = null

  private var _transactionFailureLiveData = MutableLiveData<SingleEvent<String>>()
  val transactionFailureLiveData: LiveData<SingleEvent<String>> = _transactionFailureLiveData

  private var _walletLiveData = MutableLiveData<SingleEvent<Wallet>>()
  val walletLiveData: LiveData<SingleEvent<Wallet>> = _walletLiveData

  private var _resourceErrorLiveData = MutableLiveData<SingleEvent<Resource<*>>>()
  val resourceErrorLiveData: LiveData<SingleEvent<Resource<*>>> = _resourceErrorLiveData

  private val paymentsOSUrlLock = Any()
  private var lastPaymentsOSUrl: String? = null

  private fun getPaymentProvider(): PaymentProvider? {
    return if (paymentProvider == null) {
      injectPaymentProvider()
    } else paymentProvider
  }

  /**
   * The qualifier comes from the stored preference, and the `!!` throws if no preference is saved.
   * Koin's `by inject` is lazy, so the lookup happens when the provider is read on the next line.
   */
  private fun injectPaymentProvider(): PaymentProvider? {
    val provider: PaymentProvider by KoinJavaComponent.inject<PaymentProvider>(
      PaymentProvider::class.java,
      named(prefsHelper.preferredPaymentProvider!!)
    )
    paymentProvider = provider
    return provider
  }

  suspend fun fetchTransaction() {
    updateBalance()
  }

  /**
   * The first call waits 0 ms. Re-polls pass 1000 ms and recurse until a terminal branch returns.
   */
  private suspend fun updateBalance(delay: Long = 0) {
    delay(delay)
    with (paymentDelegateUseCases.getDepositStatusUseCase(transactionId)) {
      if (this is Resource.Error) {
        postResourceError(this)
        return
      }
      // A non-error resource with no data ends polling without posting anything.
      val transaction = data ?: return
      when (transaction.status) {
        "succeeded" -> {
          updateWalletBalance()
          return
        }
        "failed" -> {
          _transactionFailureLiveData.postValue(SingleEvent(transaction.transactionError?.message))
          return
        }
        "requires_action" -> {
          // The 3-D Secure challenge for this transaction is already pending; poll again.
          if (_threeDSecureLiveData.value?.value?.transactionId == transactionId) {
            updateBalance(1000)
            return
          }
          val transactionError = transaction.transactionError
          // Only error code 1210 is routed to a challenge. Any other requires_action error counts
          // as a failure.
          if (transactionError != null && transactionError.code == "1210") {
            handle3DSecureErrorCode(transactionError, transactionId)
            return
          }
          _transactionFailureLiveData.postValue(SingleEvent(null))
          return
        }
      }
      // Statuses other than the three named above poll again after one second.
      updateBalance(1000L)
    }
  }

  fun handle3DSecureErrorCode(
    transactionError: PaymentMethodError,
    transactionId: String? = null
  ) {
    // A secret token wins over a URL and is posted on every call, even if the token repeats.
    transactionError.secretToken?.let {
      _threeDSecureLiveData.postValue(
        SingleEvent(
          SecurePaymentsEvent(
            secretToken = it,
            transactionId = transactionId
          )
        )
      )
      return
    }
    transactionError.url?.let {
      // The lock makes the compare-and-set atomic. A URL equal to the last one posted is dropped,
      // so re-polling does not reopen the same page.
      synchronized(paymentsOSUrlLock) {
        if (lastPaymentsOSUrl != it) {
          lastPaymentsOSUrl = it
          _threeDSecureLiveData.postValue(
            SingleEvent(
              SecurePaymentsEvent(
                url = it,
                transactionId = transactionId
              )
            )
          )
        }
      }
    }
  }

  fun onTransactionFailure() {
    _transactionFailureLiveData.postValue(SingleEvent(null))
  }

  suspend fun updateWalletBalance() {
    with(paymentDelegateUseCases.getRiderUseCase()) {
      // A missing rider or wallet posts the whole resource as an error, even when it is not a
      // Resource.Error.
      data?.wallet?.let {
        _walletLiveData.postValue(SingleEvent(it))
      } ?: postResourceError(this)
    }
  }

  private fun postResourceError(resource: Resource<*>?) {
    _resourceErrorLiveData.postValue(SingleEvent(resource))
  }

  fun handleNext3dAuthAction(
    activity: ComponentActivity,
    secretToken: String?,
    url: String?,
    callback: PaymentProvider.PaymentResultCallback
  ) {
    (secretToken ?: url)?.let { getPaymentProvider()?.handleNextActionForPayment(activity, it, callback) }
  }

  fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
    getPaymentProvider()?.handleConfirm3dAuth(requestCode, data)
  }

  fun onPaymentMethodChanged(provider: String?) {
    // A null name is ignored. The replacement is resolved from the stored preference, not from
    // this argument, so the preference must already hold the new provider name.
    provider?.let { if (getPaymentProvider()?.name != it) injectPaymentProvider() }
  }

  fun onPaymentResult(success: Boolean) {
    getPaymentProvider()?.onPaymentResult(success)
  }

  data class SecurePaymentsEvent(
    val secretToken: String? = null,
    val url: String? = null,
    val transactionId: String?
  )
}
