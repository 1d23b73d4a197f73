/*
 * Runs the passes screen. On first creation it shows either the active pass carried in the launch
 * intent or a list of pass offers fetched for the device's last known location. After that, the
 * view model's pass state flow decides what the single container holds: the offer list, a purchase
 * sheet added on top of it, or a loaded payment method handed on to the shared view model. The
 * shared view model reports learn-more taps and payment method changes back to this activity.
 * After a successful purchase, the new active pass is written into this activity's own intent, so
 * finish returns it to the caller.
 */
package com.weltatia.sp_reservations.activities.passes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.databinding.ActivityPassesBinding
import com.weltatia.sp_reservations.extensions.addFragmentWithAnimation
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.extensions.removeFragment
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.fragments.passes.active.ActivePassFragment
import com.weltatia.sp_reservations.fragments.passes.list.PassesListFragment
import com.weltatia.sp_reservations.fragments.passes.purchase.PassPurchaseFragment
import com.weltatia.sp_reservations.fragments.passes.purchase.PurchasePassSuccessDialogFragment
import com.weltatia.sp_reservations.models.PassItem
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.widget.dialog_fullscreen.ProgressDialog
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PaymentMethod
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PassesActivity : BaseActivity<PassesViewModel>() {

    companion object {

        const val ACTIVE_PASS_EXTRA = "com.weltatia.sp_reservations.fragments.passes.passes_list.ACTIVE_PASS"
        const val PASSES_LIST_EXTRA = "com.weltatia.sp_reservations.fragments.passes.passes_list.PASSES_LIST_EXTRA"

        /**
         * Builds the launch intent; when activePassResponse is null, onCreate fetches offers
         * instead of opening the active pass view.
         */
        fun getIntent(context: Context, activePassResponse: ActivePassResponse?, passesList: ArrayList<PassItem>): Intent {
            return Intent(context, PassesActivity::class.java).apply {
                putExtra(ACTIVE_PASS_EXTRA, activePassResponse)
                putParcelableArrayListExtra(PASSES_LIST_EXTRA, passesList)
            }
        }
    }

    lateinit var binding: ActivityPassesBinding

    /**
     * Assigned only in requestPasses, so reading it before an offer fetch has started throws.
     */
    lateinit var location: FusedLocationProviderClient

    override val screenTag: String? = null

    override val mViewModel: PassesViewModel by viewModel()

    internal val passesSharedViewModel: PassesSharedViewModel by viewModel()

    private val brazeHelper: IBrazeHelper by inject()

    /**
     * create() runs when the dialog is first used, so the first show or dismiss call builds it.
     */
    private val progressDialog by lazy { ProgressDialog(this).apply { create() } }

    /**
     * Set once the passes are fetched. Until then an empty list is the view model's initial state,
     * which must not dismiss the progress dialog.
     */
    private var passesRequested = false

    private val learnMoreObserver = Observer<SingleEvent<Unit>> {
        if (it.isValueWasHandled) return@Observer
        // Reading the value marks the event handled, so observing again after recreation does not
        // open the page a second time.
        it.value ?: return@Observer
        learnMoreClicked()
    }

    /**
     * The payment method is cached on the view model so that purchasePass can pass it into each
     * new PassPurchaseFragment.
     */
    private val paymentMethodObserver = Observer<PaymentMethod> {
        mViewModel.paymentMethod = it
    }

    /**
     * Is null whenever the container holds anything other than a purchase sheet, for example the
     * list or the active pass view.
     */
    private val passPurchaseFragment: PassPurchaseFragment? get() = supportFragmentManager.findFragmentById(R.id.lyt_passes_container) as? PassPurchaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPassesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Observers are registered before the saved-state check below, so they are attached again
        // after recreation.
        initLiveData()

        // On recreation the fragment manager restores the container's fragment, so this returns
        // before any fragment is added or data is requested again.
        if (savedInstanceState != null) return

        val activePass = intent.getParcelableExtraValue(ACTIVE_PASS_EXTRA, ActivePassResponse::class.java)
        if (activePass != null) {
            // With an active pass in the intent, no location lookup or offer fetch happens.
            replaceFragment(R.id.lyt_passes_container, ActivePassFragment.newInstance(activePass))
        } else {
            requestPasses()
        }
    }

    private fun initLiveData() {
        passesSharedViewModel.learnMoreLiveData.observe(this, learnMoreObserver)
        passesSharedViewModel.paymentMethodLiveData.observe(this, paymentMethodObserver)
    }

    /**
     * CREATED keeps collection running from creation until destroy, so states that arrive while
     * the activity is stopped still swap fragments.
     */
    override suspend fun initStateFlow() {
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            mViewModel.passState
                .collect {
                    when (it) {
                        is PassesViewModel.PassState.ShowPassesState -> showPasses(it.passes)
                        is PassesViewModel.PassState.PurchasePassState -> purchasePass(it.passOffer, it.isPaymentMethodLoading)
                        is PassesViewModel.PassState.PaymentMethodLoadedState -> passesSharedViewModel.updatePaymentMethod(it.paymentMethod)
                        else -> Unit
                    }
                }
        }
    }

    override fun onConnectionLost() {
        // The callbacks may arrive on any thread, and view changes have to run on the main one.
        runOnUiThread {
            binding.offlineView.visibility = View.VISIBLE
        }
    }

    override fun onConnectionAvailable() {
        runOnUiThread {
            binding.offlineView.visibility = View.GONE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only to the purchase sheet and are dropped when no sheet is in the
        // container.
        passPurchaseFragment?.onActivityResult(requestCode, resultCode, data)
    }

    // Hands the active pass (if any) back to the caller as the activity result.
    override fun finish() {
        // This reads the intent as it is now, and showSuccessPassPurchasing may have overwritten
        // the extra, so a pass bought here is also returned with RESULT_OK.
        val activePass = intent.getParcelableExtraValue(ACTIVE_PASS_EXTRA, ActivePassResponse::class.java)
        if (activePass != null) {
            val result = Intent().apply { putExtra(ACTIVE_PASS_EXTRA, activePass) }
            setResult(RESULT_OK, result)
        } else {
            setResult(RESULT_CANCELED)
        }
        super.finish()
    }

    private fun requestPasses() {
        // Without full location permission, no dialog is shown, nothing is fetched and the
        // container stays empty.
        if (!isFullLocationPermissionGranted()) return

        progressDialog.show()

        location = LocationServices.getFusedLocationProviderClient(this)
        location.lastLocation.addOnCompleteListener {
            // A failed task is handled by the failure listener below, which dismisses the dialog.
            if (!it.isSuccessful) return@addOnCompleteListener
            val lastLocation = it.result
            if (lastLocation != null) {
                // The flag is set before fetching so that an empty result from this fetch still
                // closes the progress dialog in showPasses.
                passesRequested = true
                mViewModel.fetchData(lastLocation.latitude, lastLocation.longitude)
            } else {
                // A successful task can still have a null location, for example when no fix is
                // cached; that ends the wait with an error.
                progressDialog.dismiss()
                mViewModel.notifyGeneralOrWiFiError()
            }
        }.addOnFailureListener {
            progressDialog.dismiss()
            mViewModel.errorRes.postValue(R.string.api_error_generic_message)
        }
    }

    fun showSuccessPassPurchasing(activePass: ActivePassResponse, historyId: Long) {
        // The purchase sheet is removed first, so the success dialog appears over the list alone.
        removePassPurchaseFragment()
        PurchasePassSuccessDialogFragment.getInstance(historyId).apply {
            callback = object : PurchasePassSuccessDialogFragment.OnDismissCallback {
                override fun onDialogDismissed() {
                    callback = null
                    // Storing the pass in the intent is what makes finish report RESULT_OK with
                    // this pass.
                    this@PassesActivity.intent.putExtra(ACTIVE_PASS_EXTRA, activePass)
                    this@PassesActivity.finish()
                }
            }
            show(supportFragmentManager, null)
        }
        logAnalyticsEventUseCase("successfully_purchased_pass_offer")
        brazeHelper.logEvent("successfully_purchased_pass_offer", activePass.getPassTitle())
    }

    internal fun purchasePass(passOffer: PassOffer, isPaymentMethodLoading: Boolean) {
        // Each PurchasePassState removes the previous sheet before adding a new one, so repeated
        // emissions never stack sheets.
        removePassPurchaseFragment()
        // mViewModel.paymentMethod may still be unset while loading; a method loaded later reaches
        // the shared view model through PaymentMethodLoadedState instead.
        val purchaseFragment = PassPurchaseFragment.getInstance(passOffer, mViewModel.paymentMethod, isPaymentMethodLoading)
        addFragmentWithAnimation(R.id.lyt_passes_container, purchaseFragment, R.anim.anim_pass_purchase_in, R.anim.anim_pass_purchase_out)
        logAnalyticsEventUseCase("purchase_pass_offer_view_shown")
    }

    private fun removePassPurchaseFragment() {
        passPurchaseFragment?.let {
            removeFragment(it)
        }
    }

    internal fun showPasses(passList: ArrayList<PassItem>) {
        // An empty list leaves the container as it is. A fetched one only dismisses the progress
        // dialog.
        if (passList.isEmpty()) {
            // Example: the view model's initial empty list arrives while passesRequested is false,
            // so the dialog stays up; an empty list from the fetch then arrives with the flag true
            // and closes it.
            if (passesRequested) progressDialog.dismiss()
            return
        }
        val fragment = PassesListFragment.getInstance(passList)
        replaceFragment(R.id.lyt_passes_container, fragment)
        // The replace is committed right away, so the list is already attached when the progress
        // dialog goes away.
        supportFragmentManager.executePendingTransactions()
        progressDialog.dismiss()
    }

    private fun learnMoreClicked() {
        // Opens the passes page under its title, reached only through the learn-more event from
        // the shared view model.
        val passesUrl = getString(R.string.passes_url)
        val title = getString(R.string.passes_titile)
        openExternalUrl(passesUrl, title)
        logAnalyticsEventUseCase("tapped_lear_more_pass_offer")
    }
}
