/*
 * Backs a wallet screen: it loads the rider's wallet, rate-plan charge options, active payment
 * method and coupons, publishes each through LiveData, and starts card charges. fetchRider drives
 * the load, and the rider result feeds showBalance, showChargeOptions, showActivePayment and
 * showCoupons in that order. Picking an option with onChargeOptionChanged sets
 * chargeButtonLiveData, whose amount walletObserver reports once the delegate publishes an updated
 * wallet after a charge. Payment and 3-D Secure calls are forwarded to PaymentViewModelDelegate,
 * whose wallet and error LiveData are observed from init until onCleared removes the observers.
 */
package com.weltatia.sp_reservations.fragments.wallet

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.secure3d.PaymentViewModelDelegate
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.isApplePay
import com.weltatia.sp_reservations.utils.isDefaultAndActive
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.AutoRenewOption
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.Wallet
import com.weltatia.superreservations.response.getTotalAmount
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class WalletViewModel(
        private val walletUseCases: WalletUseCases,
        val prefsHelper: PreferencesHelper,
        val paymentViewModelDelegate: PaymentViewModelDelegate,
        internetHandler: InternetHandler,
) : BaseViewModel(internetHandler), IPaymentViewModel
{
    // Held only while each coroutine is launched; launch returns at once, so the lock does not
    // span the use case calls themselves.
    private val locker = Any()

    val requireIdLiveData = MutableLiveData<Boolean>()
    val walletBalanceLiveData = MutableLiveData<Float>()
    val chargeOptionLiveData = MutableLiveData<Pair<AutoRenewOption?, List<AutoRenewOption>>>()
    val chargeOptionFailedLiveData = MutableLiveData<Boolean>()

    val activePaymentMethodLiveData = MutableLiveData<PaymentMethod?>()

    // Holds the title string resource, the add-code button string resource, and the active coupons
    // built by showCoupons.
    val couponsLiveData = MutableLiveData<Triple<Int, Int, List<Coupon>>>()

    val chargeButtonLiveData = MutableLiveData<AutoRenewOption?>()
    val valueWasChargedLiveData = MutableLiveData<SingleEvent<Int>>()

    // True when the rider's wallet does not report a card as attached.
    val showFirstBonusBanner = MutableLiveData<Boolean>()

    val firstCardBonus = MutableLiveData<Int?>()
    val ratePlanCurrency = MutableLiveData<String>()
    val blockingAmount = MutableLiveData<Int>()
    // Starts as "USD" and is replaced by the currency of the rider's wallet or of a wallet
    // published by the delegate.
    var walletCurrency: String = "USD"

    // Until showChargeOptions posts a currency, or while that postValue has not yet been
    // delivered, this returns "USD".
    fun getRatePlanCurrency(): String = ratePlanCurrency.value ?: "USD"

    fun onChargeOptionChanged(index: Int) {
        // The index must fall within the sorted list posted by showChargeOptions; the result is
        // null when no options were posted yet.
        val option = chargeOptionLiveData.value?.second?.get(index)

        // Uses setValue, so this must run on the main thread, and the button reflects the choice
        // before the request below completes.
        chargeButtonLiveData.value = option

        synchronized(locker) {
            logDebug(this@WalletViewModel, "Start changing auto_reniew_options")
            launch {
                // A null option or id sends no change request.
                option?.id?.let { walletUseCases.changeAutoRenewOptionUseCase(it) }
            }
            logDebug(this@WalletViewModel, "End changing auto_reniew_options")
        }
    }

    suspend fun showChargeOptions(currentOption: AutoRenewOption?, lat: Double, lon: Double) {
        // The fleet's rate plan is preferred; the current option's one is the fallback
        val ratePlanId = try {
            // Any exception from the fleet lookup falls through to the current option's rate plan.
            prefsHelper.getCurrentFleet()?.ratePlanId
                ?: walletUseCases.getFleetUseCase(lat, lon)
                    .data?.firstOrNull()?.ratePlanId
                ?: currentOption?.ratePlanId
        } catch (e: Exception) {
            currentOption?.ratePlanId
        }

        // The id may still be null here and is passed on as is.
        val planDetails = walletUseCases.getRatePlanDetailsUseCase(ratePlanId)

        // On error no options are posted, only the failure flag.
        if (planDetails is Resource.Error) {
            chargeOptionFailedLiveData.postValue(true)
        } else {
            val amounts = planDetails.data?.autoRenewOptions?.toMutableList() ?: arrayListOf()
            // For options with amounts 20, 5, 10 the posted list is 5, 10, 20, so index 1 selects
            // the 10 option.
            if (amounts.size > 1) {
                // Sorts a copy of the plan's option list, ascending by amount, so the index passed
                // to onChargeOptionChanged refers to this sorted order.
                amounts.sortBy { it.amount }
            }
            if (amounts.isEmpty()) {
                // A plan that loads but has no options is reported as a failure, yet its currency
                // and bonus are still posted below.
                suspend {
                    chargeOptionFailedLiveData.postValue(true)
                }()
            } else {
                chargeOptionLiveData.postValue(currentOption to amounts)
            }

            // Currency and blocking amount are posted only when present; firstCardBonus is posted
            // even when null, and any exception here posts null for it.
            try {
                val details = planDetails.data
                if (details != null) {
                    details.currency?.let { currency ->
                        ratePlanCurrency.postValue(currency)
                    }
                    details.blockingAmount?.let { blockingAmount ->
                        this.blockingAmount.postValue(blockingAmount)
                    }
                    firstCardBonus.postValue(details.firstCardBonus)
                }
            } catch (e:Exception) {
                firstCardBonus.postValue(null)
            }
        }
    }

    // On error the delegate is told of the failure and the error is shown; on success the
    // transaction id is stored on the delegate before fetchTransaction, and a missing id throws
    // IllegalArgumentException inside the coroutine.
    fun chargeSelectedValue() {
        synchronized(locker) {
            logDebug(this@WalletViewModel, "Start charging card")
            launch {
                val charged = walletUseCases.chargeCardUseCase()
                
                if (charged is Resource.Error) {
                    paymentViewModelDelegate.onTransactionFailure()
                    showResourceError(charged)
                } else {
                    val transactionId = charged.data?.id
                    requireNotNull(transactionId) { "transactionId cannot be null" }
                    paymentViewModelDelegate.transactionId = transactionId
                    fetchTransaction()
                }

            }
            logDebug(this@WalletViewModel, "End charging card")
        }
    }

    fun fetchRider(lat: Double, lon: Double) {
        launch {
            try {
                // Both loads run concurrently; awaitAll rethrows the first failure, which resets
                // the balance to 0 and flags the charge options as failed.
                awaitAll(
                    getUserInfoAsync(),
                    getRiderInfoAsync(lat, lon)
                )
            } catch (e: Exception) {
                showBalance(0)
                chargeOptionFailedLiveData.postValue(true)
            }

        }
    }

    // Returns early after an error or with no rider data, and shows nothing when the rider has no
    // wallet; showChargeOptions suspends, so payment method and coupons are posted only after the
    // rate plan lookup finishes.
    private suspend fun getRiderInfoAsync(lat: Double, lon: Double): Deferred<Unit> = async {
        val resources = walletUseCases.getRiderUseCase()
        if (resources is Resource.Error) {
            showResourceError(resources)
            return@async
        }
        val rider = resources.data ?: return@async
        rider.wallet?.let { wallet ->
            wallet.currency?.let { walletCurrency = it }
            showBalance(wallet.balance?.totalBalance ?: 0)
            showChargeOptions(wallet.autoRenewOption, lat, lon)
            showActivePayment(rider.paymentsMethods)
            showCoupons(rider.coupons)
            // A null isCardWasAttached counts as not attached, so the banner shows.
            showFirstBonusBanner.postValue(wallet.isCardWasAttached != true)
        }
    }

    private fun getUserInfoAsync(): Deferred<Unit>  = async {
        // Only posts false; no request is made.
        requireIdLiveData.postValue(false)
    }

    private fun showBalance(balance: Int) {
        // The balance arrives in hundredths, so 1250 is shown as 12.5.
        walletBalanceLiveData.postValue(balance / 100f)
    }

    fun showActivePayment(list: List<PaymentMethod>) {
        // Picks the first active method that is default and active for the fleet's payment
        // providers and is not Apple Pay; if none match, null is posted.
        list.filter { it.active }
            .firstOrNull { it.isDefaultAndActive(prefsHelper.fleetPaymentProviders) && !it.isApplePay() }
            .let { activePaymentMethodLiveData.postValue(it) }
    }

    fun showCoupons(candidateList: List<Coupon>) {
        // A null isActive counts as inactive.
        val filtered = candidateList.filter { it.isActive == true }
        couponsLiveData.postValue(Triple(R.string.promos, R.string.title_add_promo_code, filtered))
    }

    // These IPaymentViewModel members forward straight to the delegate.
    override val transactionFailureLiveData: LiveData<SingleEvent<String>>
        get() = paymentViewModelDelegate.transactionFailureLiveData

    override val required3d: LiveData<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>>
        get() = paymentViewModelDelegate.required3d

    override fun onPaymentResult(success: Boolean) {
        paymentViewModelDelegate.onPaymentResult(success)
    }

    override fun fetchTransaction() {
        // The delegate's fetch runs inside a coroutine, so callers return immediately.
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

    val autoReloadOptionLiveData = MutableLiveData<Boolean>()

    // Only publishes the flag; no request is sent from here.
    fun autoReloadChanged(autoReload: Boolean) {
        autoReloadOptionLiveData.postValue(autoReload)
    }

    private val walletObserver = Observer<SingleEvent<Wallet>> {
        // Events already marked handled are ignored.
        if (it.isValueWasHandled) return@Observer
        val wallet = it.value ?: return@Observer
        wallet.currency?.let {
            walletCurrency = it
        }
        showBalance(wallet.balance?.totalBalance ?: 0)
        // Reports the total of the option last chosen in onChargeOptionChanged, or 0 when none was
        // chosen.
        valueWasChargedLiveData.postValue(SingleEvent(chargeButtonLiveData.value?.getTotalAmount ?: 0))
    }
    // Forwards delegate errors to showResourceError unless already handled.
    private val resourceError = Observer<SingleEvent<Resource<*>>> {
        if (it.isValueWasHandled) return@Observer
        it.value?.let { r ->
            showResourceError(r)
        }
    }
    init {
        // observeForever has no lifecycle owner, so these observers stay attached until onCleared
        // removes them.
        paymentViewModelDelegate.walletLiveData.observeForever(walletObserver)
        paymentViewModelDelegate.resourceErrorLiveData.observeForever(resourceError)
    }

    override fun onCleared() {
        super.onCleared()
        paymentViewModelDelegate.walletLiveData.removeObserver(walletObserver)
        paymentViewModelDelegate.resourceErrorLiveData.removeObserver(resourceError)
    }
}
