/*
 * Runs the wallet screen, which shows the balance, charge options, payment method and coupons, and
 * drives top-ups, auto-reload and promo codes. In onViewCreated every view model LiveData gets an
 * observer that pushes its value into the WalletAdapter or into the charge button and banner
 * views. User actions come back through the adapter callbacks and the charge button. They open
 * confirmation dialogs that call view model methods, and outcomes return through LiveData as
 * toasts. PaymentDelegate is created in onViewCreated, receives onActivityResult and is cleared in
 * onDestroyView. Each onResume refetches the rider, with the last known location when permission
 * allows.
 */
package com.weltatia.sp_reservations.fragments.wallet

import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.promos.AddCouponActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.databinding.FragmentWalletBinding
import com.weltatia.sp_reservations.extensions.getAlert
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.extensions.showSuccessToast
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.secure3d.IPaymentFragment
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentDelegate
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.utils.ui.toPrice
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.superreservations.response.AutoRenewOption
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.response.CouponsType
import com.weltatia.superreservations.response.PaymentMethod
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implementing IPaymentFragment lets PaymentDelegate reach this fragment and its payment view
 * model through the `fragment` and `viewModel` properties below, which both point back here.
 */
class WalletFragment : BaseFragment<WalletViewModel>(), IPaymentFragment,
    WalletAdapter.WalletAdapterCallback {


    /**
     * Non-null only from onCreateView until onDestroyView. Code that can run outside that window,
     * like the delayed toast, checks this field instead of `binding`.
     */
    private var _binding: FragmentWalletBinding? = null
    private val brazeHelper : IBrazeHelper by inject()

    /**
     * Assigned in onViewCreated, so onActivityResult or onDestroyView before that point would
     * throw an uninitialized property exception.
     */
    lateinit var paymentDelegate: PaymentDelegate

    /**
     * Assigned in onViewCreated and first read in onResume, which the lifecycle runs after view
     * creation.
     */
    private lateinit var fusedLocationProvider: FusedLocationProviderClient

    override fun getTitle(): Int = R.string.menu_option_wallet
    override val screenTag: String? = null
    override val mViewModel: WalletViewModel by viewModel()

    /**
     * Built in setupUi, which must run before the observers are registered, because every observer
     * writes into the adapter.
     */
    lateinit var walletAdapter: WalletAdapter

    override val viewModel: IPaymentViewModel
        get() = mViewModel

    override val fragment: Fragment
        get() = this

    /**
     * Throws if read after onDestroyView or before onCreateView.
     */
    private val binding get() = _binding!!
    /**
     * Holds the replenish confirmation while it is on screen. Non-null means a dialog is already
     * open, so a second tap shows nothing until the dismiss listener resets this to null.
     */
    var replenishWalletAlert: AlertDialog? = null
    override fun getMarginBottomForOfflineView() = resources.getDimensionPixelSize(R.dimen.offline_wallet_margin_bottom)

    /**
     * Registered as a field initializer because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. The callback handles results from both coupon
     * launches below.
     */
    private val launcher =
        this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.getStringExtra("ADDED_COUPON_TYPE")?.let {
                // Maps the returned coupon type to a success message. An unknown type gives null,
                // so no toast is shown.
                val res = when (it) {
                    CouponsType.BONUS.type -> R.string.creadit_added
                    CouponsType.DISCOUNT.type -> R.string.discount_applied
                    CouponsType.UNLOCK.type -> R.string.unlock_applied
                    else -> null
                }
                // The toast offset is the button row height plus the offset16 dimension, so the
                // toast sits above the buttons.
                res?.let { r ->
                    activity?.showSuccessToast(
                        r,
                        duration = 1,
                        (binding.lytButtons.height + resources.getDimension(R.dimen.offset16)).toInt()
                    )
                }
                // Logged for any non-null coupon type, including types that got no toast.
                brazeHelper.logEvent("wallet_promo_code_added")
            }
            // The promo-code flow started from the arguments returns this flag. When it is true,
            // the whole host activity closes instead of staying on the wallet.
            result.data?.getBooleanExtra("SHOW_PROMO_CODE_SCREEN", false)?.let {
                if (it) {
                    activity?.finish()
                }
            }
        }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentWalletBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and data reach the delegate. The result code is not passed on.
        paymentDelegate.onActivityResult(requestCode, data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and menu_wallet is not shown.
        setHasOptionsMenu(true)
        // Must precede the observer registration below so walletAdapter exists when the first
        // LiveData values are delivered.
        setupUi()
        paymentDelegate = PaymentDelegate(this)
        fusedLocationProvider = LocationServices.getFusedLocationProviderClient(requireContext())
        // Every observer is tied to viewLifecycleOwner, so none of them fires after onDestroyView
        // has nulled the binding.
        mViewModel.run {
            requireIdLiveData.observe(viewLifecycleOwner, requireIdObserver)
            walletBalanceLiveData.observe(viewLifecycleOwner, walletBalanceObserver)
            chargeOptionLiveData.observe(viewLifecycleOwner, chargeOptionsObserver)
            chargeOptionFailedLiveData.observe(viewLifecycleOwner, chargeOptionsFailedObserver)
            chargeButtonLiveData.observe(viewLifecycleOwner, chargeButtonObserver)
            activePaymentMethodLiveData.observe(
                viewLifecycleOwner,
                activePaymentMethodObserver
            )
            couponsLiveData.observe(viewLifecycleOwner, couponsObserver)
            showFirstBonusBanner.observe(viewLifecycleOwner, showFirstBonusBannerObserver)
            firstCardBonus.observe(viewLifecycleOwner, firstCardBonusObserver)
            ratePlanCurrency.observe(viewLifecycleOwner, currencyObserver)
            valueWasChargedLiveData.observe(viewLifecycleOwner, valueWasChangedObserver)
        }
        // Read through the IPaymentViewModel property, which returns mViewModel.
        viewModel.transactionFailureLiveData.observe(
            viewLifecycleOwner,
            transactionFailureObserver
        )
        (activity as? WalletActivity)?.setupUi()
        logAnalyticsEventUseCase.invoke("wallet_screen")

        // Open the coupon screen with the promo code passed in the arguments
        arguments?.let {
            // The flag and PROMO_CODE come from the bundle given to newInstance. The coupon
            // screen's result goes through the launcher, which may finish the activity.
            if (it.getBoolean("SHOW_PROMO_CODE_SCREEN", false)) {
                val intent = Intent(requireContext(), AddCouponActivity::class.java)
                intent.putExtra("PROMO_CODE", arguments?.getString("PROMO_CODE"))
                intent.putExtra("SHOW_PROMO_CODE_SCREEN", true)
                launcher.launch(intent)
            }
        }

    }

    /**
     * Not cancelable, so the user must pick one. Retry refetches the rider without a location, and
     * cancel closes the activity.
     */
    override fun onWifiApiError(stringId: Int) {
        activity?.let {
            // Show error alert, with option to retry
            it.showAlert(message = stringId,
                positiveButton = R.string.wallet_error_positive,
                negativeButton = R.string.cancel_label,
                dialogListener = { di, _ ->
                    di.dismiss()
                    fetchRider()
                },
                negativeDialogListener = { di, _ ->
                    di.dismiss()
                    activity?.finish()
                },
                isCancelable = false
            )
        }
    }

    override fun show3dAuthError(error: String?) {
        // State 2 is the state every charge outcome sets (see the two SingleEvent observers),
        // while state 1 is set when a charge is confirmed.
        binding.buttonCharge.currentState = 2
        FiveSecondsToast.showFailed(
            requireContext(),
            error ?: getString(R.string.api_error_generic_message),
            (binding.lytButtons.height + resources.getDimension(R.dimen.offset16)).toInt()
        )
    }

    /**
     * Reached after 3-D Secure succeeds. The fragment only asks the view model to fetch the
     * transaction and does not change the UI here.
     */
    override fun handleSuccess(extraData: String?) {
        mViewModel.fetchTransaction()
    }

    override fun onPause() {
        super.onPause()
        logAnalyticsEventUseCase.invoke("wallet_background")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_wallet, menu)
    }

    override fun onChargeOptionChanged(index: Int) {
        mViewModel.onChargeOptionChanged(index)
    }

    override fun onPaymentMethodClicked() {
        (activity as? WalletActivity)?.showPayment()
    }

    /**
     * Turning auto-reload on first needs confirmation in a dialog. Turning it off reaches the view
     * model at once.
     */
    override fun onAutoReloadChanged(isAutoReload: Boolean) {
        if (isAutoReload) {
            showConfirmAutoReloadDialog()
        } else {
            mViewModel.autoReloadChanged(false)
        }
    }

    override fun onAddCouponClicked() {
        launcher.launch(Intent(requireContext(), AddCouponActivity::class.java))
        logAnalyticsEventUseCase.invoke("wallet_tapped_add_promo_code")
    }

    override fun onRequireIdClicked() {
        //ignore
    }

    /**
     * Builds the list and wires the three buttons. The layout manager is set before the adapter is
     * attached.
     */
    private fun setupUi() = binding.run {
        walletList.layoutManager = LinearLayoutManager(requireContext())
        walletAdapter = WalletAdapter(this@WalletFragment)
        walletList.adapter = walletAdapter
        buttonCharge.buttonWithLoaderListener = object :
            ButtonWithLoader.IButtonWithLoaderListener {
            // the button add value is clicked
            override fun buttonClicked() {
                logAnalyticsEventUseCase.invoke("wallet_tapped_add")
                // Empty text means chargeButtonObserver has not run yet, so there is no option to
                // charge and the tap is ignored after being logged.
                if(binding.buttonCharge.text.toString().isNullOrEmpty()){
                    return
                }
                //if there is a method - replenish wallet
                if (mViewModel.activePaymentMethodLiveData.value != null) {
                    showReplenishConfirmationDialog()
                } else {
                    (activity as? WalletActivity)?.showPayment()
                }
            }
        }
        addCardButton.setOnClickListener {
            onPaymentMethodClicked()
        }
        walletSkip.setOnClickListener {
            logAnalyticsEventUseCase.invoke("wallet_tapped_skip")
            skipWallet()
        }
    }

    /**
     * Offers to leave without adding funds. The hold sum is blockingAmount divided by 100, falling
     * back to 10 when it has no value, so 2000 is shown as 20. OK finishes the activity and cancel
     * only closes the dialog.
     */
    private fun skipWallet() {
        getAlert(
            getString(
                R.string.temporary_hold_title,
                getSumWithCurrency(
                    mViewModel.getRatePlanCurrency(),
                    mViewModel.blockingAmount.value?.div(100) ?: 10
                )
            ),
            getString(
                R.string.temporary_hold_message,
                getSumWithCurrency(
                    mViewModel.getRatePlanCurrency(),
                    mViewModel.blockingAmount.value?.div(100) ?: 10
                )
            ),
            R.string.ok,
            R.string.cancel_label,
            dialogListener = { _, _ ->
                requireActivity().finish()
            },
            isCancelable = false
        )?.show()
    }

    /**
     * Does nothing while chargeButtonLiveData has no value. The message names the selected
     * option's amount through toPrice and a zero sum in the rate plan currency. Only OK turns
     * auto-reload on.
     */
    private fun showConfirmAutoReloadDialog() {
        mViewModel.chargeButtonLiveData.value?.let {
            val message = getString(
                R.string.auto_reload_confirm_message,
                getSumWithCurrency(mViewModel.getRatePlanCurrency(), (it.amount ?: 0).toPrice().toInt()),
                getSumWithCurrency(mViewModel.getRatePlanCurrency(), 0)
            )
            getAlert(
                R.string.auto_reload_confirm_title,
                message,
                R.string.ok,
                R.string.cancel_label,
                dialogListener = { _, _ ->
                    mViewModel.autoReloadChanged(true)
                }
            )?.show()
        }
    }

    private val requireIdObserver = Observer<Boolean> {
        walletAdapter.isRequireId = it
    }

    /**
     * Shows or hides the skip link first, then sets the adapter's currency before its balance.
     */
    private val walletBalanceObserver = Observer<Float> {
        showSkip(it)
        walletAdapter.walletCurrency = mViewModel.walletCurrency
        walletAdapter.balanceValue = it
    }

    /**
     * Hands the pair to the adapter unchanged.
     */
    private val chargeOptionsObserver =
        Observer<Pair<AutoRenewOption?, List<AutoRenewOption>>> {
            walletAdapter.chargeOptions = it
        }

    /**
     * Exact float comparison, so any nonzero balance, however small (0.01f for example), hides the
     * skip link.
     */
    fun showSkip(walletBalance: Float) {
        binding.walletSkip.visibility =
            if (walletBalance == 0f) View.VISIBLE else View.GONE
    }

    /**
     * Gives the adapter an empty option list if none arrived yet, so it has something to render,
     * then shows an alert whose positive button refetches the rider.
     */
    private val chargeOptionsFailedObserver = Observer<Boolean> {
        if (walletAdapter.chargeOptions == null) {
            walletAdapter.chargeOptions = Pair(null, arrayListOf())
        }
        showAlert(
            -1,
            R.string.wallet_error_message,
            R.string.wallet_error_positive,
            R.string.wallet_error_negative,
            dialogListener = { _, _ -> fetchRider() }
        )
    }

    /**
     * A null option still sets a label built from a zero amount. The button row is revealed only
     * from INVISIBLE. A GONE row stays hidden.
     */
    private val chargeButtonObserver = Observer<AutoRenewOption?> {
        binding.buttonCharge.text = getString(
            R.string.wallet_add,
            getSumWithCurrency(
                mViewModel.getRatePlanCurrency(),
                (it?.amount ?: 0).toPrice().toInt()
            )
        )
        if (binding.lytButtons.visibility == View.INVISIBLE) {
            binding.lytButtons.visibility = View.VISIBLE
        }
    }

    /**
     * Any emission, including null, ends the loading state: the list and buttons appear and the
     * spinner hides.
     */
    private val activePaymentMethodObserver = Observer<PaymentMethod?> {
        walletAdapter.activePaymentMethod = it
        binding.run {
            walletList.visibility = View.VISIBLE
            lytButtons.visibility = View.VISIBLE
            pbPaymentLoading.visibility = View.GONE
        }
    }

    /**
     * The null check stops a second confirmation from opening over the first. The message shows
     * the amount, then amount plus bonus. For example, amount 1000 and bonus 200 are passed as
     * 1000 and 1200 before toPrice.
     */
    private fun showReplenishConfirmationDialog() {
        if (replenishWalletAlert == null) {
            mViewModel.chargeButtonLiveData.value?.let {
                val message = getString(
                    R.string.wallet_charge_confirmation_message,
                    getSumWithCurrency(
                        mViewModel.getRatePlanCurrency(),
                        (it.amount ?: 0).toPrice().toInt()
                    ),
                    getSumWithCurrency(
                        mViewModel.getRatePlanCurrency(),
                        ((it.bonus ?: 0) + (it.amount ?: 0)).toPrice().toInt()
                    )
                )
                replenishWalletAlert = getAlert(
                    R.string.wallet_charge__confirmation_title,
                    message,
                    R.string.add,
                    R.string.cancel_label,
                    dialogListener = { _, _ ->
                        binding.buttonCharge.currentState = 1
                        mViewModel.chargeSelectedValue()
                        activity?.showSuccessToast(
                            R.string.wallet_charging_money,
                            duration = 1,
                            (binding.lytButtons.height + resources.getDimension(R.dimen.offset16)).toInt()
                        )
                    }
                )?.also {
                    it.setOnDismissListener {
                        replenishWalletAlert = null
                    }
                    it.show()
                }
            }
        }
    }

    /**
     * The button state is reset for every emission, but the success toast is shown only for an
     * unhandled event. The 150 ms posted block returns early if the view was destroyed or the
     * fragment detached meanwhile, since `binding` would throw.
     */
    private val valueWasChangedObserver = Observer<SingleEvent<Int>> {
        binding.buttonCharge.currentState = 2

        if (!it.isValueWasHandled) {
            view?.postDelayed({
                if (_binding == null || !isAdded) return@postDelayed
                val message = getString(
                    R.string.wallet_value_was_changed,
                    getSumWithCurrency(
                        mViewModel.getRatePlanCurrency(),
                        (it.value ?: 0).toPrice().toInt()
                    )
                )
                FiveSecondsToast.showSuccess(
                    requireContext(),
                    message,
                    (binding.lytButtons.height + resources.getDimension(R.dimen.offset16)).toInt()
                )
            }, 150)
        }
    }

    /**
     * Resets the button every time and shows the failure toast once per event. A null message
     * falls back to the generic charging failure text.
     */
    private val transactionFailureObserver = Observer<SingleEvent<String>> {
        binding.buttonCharge.currentState = 2

        if (!it.isValueWasHandled) {
            FiveSecondsToast.showFailed(
                requireContext(),
                it.value ?: getString(R.string.wallet_charging_failed),
                (binding.lytButtons.height + resources.getDimension(R.dimen.offset16)).toInt()
            )
        }
    }

    /**
     * The Triple carries, in order, the coupon section title, the add-coupon item and the coupon
     * list.
     */
    private val couponsObserver = Observer<Triple<Int, Int, List<Coupon>>> {
        walletAdapter.run {
            this.couponTitle = it.first
            this.addCouponItem = it.second
            this.coupons = it.third
        }
    }

    /**
     * Shown only when the flag is true and firstCardBonus is above zero. The bonus is divided by
     * 100f, so 250 becomes 2.5f. This observer and the next each read the other LiveData, so
     * whichever emits last decides visibility.
     */
    private val showFirstBonusBannerObserver = Observer<Boolean> {
        if (it == true && (mViewModel.firstCardBonus.value
                ?: 0) > 0
        ) {
            binding.firstBonusMessage.text = getString(
                R.string.first_bonus_message,
                getSumWithCurrency(
                    mViewModel.getRatePlanCurrency(),
                    (mViewModel.firstCardBonus.value ?: 0) / 100f,
                    2
                )
            )
            binding.firstBonusBanner.visibility = View.VISIBLE
        } else {
            binding.firstBonusBanner.visibility = View.GONE
        }
    }

    /**
     * Shares the bonus with WalletActivity and refreshes the text even when the banner stays
     * hidden. A null bonus is formatted as 0 and hides the banner.
     */
    private val firstCardBonusObserver = Observer<Int?> {
        (activity as? WalletActivity)?.firstBonus = it
        binding.firstBonusMessage.text = getString(
            R.string.first_bonus_message,
            getSumWithCurrency(mViewModel.getRatePlanCurrency(), (it ?: 0) / 100f, 2)
        )
        binding.firstBonusBanner.visibility = if(it != null && it > 0 && mViewModel.showFirstBonusBanner.value == true) {
            View.VISIBLE
        }else {
            View.GONE
        }
    }

    private val currencyObserver = Observer<String> {
        walletAdapter.chargeOptionsCurrency = it
    }

    /**
     * Charging stays disabled while offline and is re-enabled in onConnectionAvailable.
     */
    override fun onConnectionLost() {
        super.onConnectionLost()
        binding.buttonCharge.setButtonEnabled(false)
    }

    override fun onConnectionAvailable() {
        super.onConnectionAvailable()
        binding.buttonCharge.setButtonEnabled(true)
    }

    /**
     * The rider is refetched on every resume. Without an activity or full location permission, no
     * location is sent. A successful lookup may still give a null location. On failure the
     * complete listener skips and only the failure listener fetches, so one request is made.
     */
    override fun onResume() {
        super.onResume()
        activity?.let { isLocationGranted ->
            if (isLocationGranted.isFullLocationPermissionGranted()) {
                fusedLocationProvider.lastLocation.addOnCompleteListener {
                    // a failed task is handled by the failure listener
                    if (it.isSuccessful) {
                        fetchRider(it.result)
                    }
                }.addOnFailureListener {
                    fetchRider()
                }
            } else {
                fetchRider()
            }
        } ?: fetchRider()
    }

    /**
     * Skipped while offline. A missing location is sent as 0.0 for both coordinates.
     */
    private fun fetchRider(location: Location? = null) {
        if (!mViewModel.hasConnection) return
        mViewModel.fetchRider(location?.latitude ?: 0.0, location?.longitude ?: 0.0)
    }

    override fun onDestroyView() {
        // The delegate is cleared before super, and the binding is dropped last so nothing after
        // this point can reach the destroyed views.
        paymentDelegate.clear()
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Callers pass SHOW_PROMO_CODE_SCREEN and PROMO_CODE in this bundle. onViewCreated reads
         * them to open the coupon screen.
         */
        fun newInstance(bundle: Bundle?) = WalletFragment().apply {
            arguments = bundle
        }
    }
}
