/*
 * Shows a confirmation sheet for buying one pass offer and drives the payment through
 * PassPurchaseViewModel. getInstance packs the offer, an optional payment method and a loading
 * flag into the arguments. onViewCreated attaches the LiveData observers first and then hands
 * those arguments to the view model, and the observers fill in the offer details, the card info
 * and the purchase results. The Wallet activity is launched to add or change a card, and its
 * result is stored in both the activity-shared view model and this one. While a purchase runs,
 * enableViews(false) blocks dismissal until a result, an error or a 3-D Secure event returns the
 * button to idle.
 */
package com.weltatia.sp_reservations.fragments.passes.purchase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.passes.PassesActivity
import com.weltatia.sp_reservations.activities.passes.PassesSharedViewModel
import com.weltatia.sp_reservations.activities.passes.PassesSharedViewModelFactory
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.databinding.FragmentPassPurchaseBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.secure3d.IPaymentFragment
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentDelegate
import com.weltatia.sp_reservations.secure3d.PaymentViewModelDelegate
import com.weltatia.sp_reservations.utils.getPassDescription
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.icon
import com.weltatia.sp_reservations.utils.isValidMethod
import com.weltatia.sp_reservations.utils.name
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.superreservations.extensions.getParcelableArg
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PaymentMethod
import org.koin.androidx.viewmodel.ext.android.viewModel

const val setBackgroundDelay = 350L

class PassPurchaseFragment : BaseFragment<PassPurchaseViewModel>(), IPaymentFragment {

    companion object {

        /**
         * These argument keys are read back in onViewCreated. The payment method uses the literal
         * key "payment_method", the same key the Wallet result is read with.
         */
        private const val BUY_PASS_EXTRA =
            "com.weltatia.sp_reservations.fragments.passes.buy.BUY_PASS_EXTRA"
        private const val PAYMENT_METHOD_LOADING_EXTRA =
            "com.weltatia.sp_reservations.fragments.passes.buy.PAYMENT_METHOD_LOADING_EXTRA"

        /**
         * When isPaymentMethodLoading is true, onViewCreated never reads the bundled payment
         * method and shows the pay button as loading until showPaymentMethod runs.
         */
        fun getInstance(
            passOffer: PassOffer,
            paymentMethod: PaymentMethod?,
            isPaymentMethodLoading: Boolean
        ): PassPurchaseFragment {
            val passPurchaseFragment = PassPurchaseFragment()
            val args = Bundle()
            args.putParcelable(BUY_PASS_EXTRA, passOffer)
            args.putParcelable("payment_method", paymentMethod)
            args.putBoolean(PAYMENT_METHOD_LOADING_EXTRA, isPaymentMethodLoading)
            passPurchaseFragment.arguments = args
            return passPurchaseFragment
        }
    }

    override val mViewModel: PassPurchaseViewModel by viewModel()
    /**
     * Scoped to the hosting activity. Its paymentMethodLiveData is copied into mViewModel by
     * paymentMethodObserver.
     */
    private val passesSharedViewModel: PassesSharedViewModel by activityViewModels { PassesSharedViewModelFactory() }

    private var binding: FragmentPassPurchaseBinding? = null

    override val screenTag: String
        get() = "Purchase pass screen"
    private lateinit var paymentDelegate: PaymentDelegate
    /**
     * Set to false while a purchase is in flight, which blocks both tap-outside dismissal in
     * initUi and the value returned by onBackPressed.
     */
    private var isHideAllowed = true

    /**
     * Handles the Wallet result for both the add and the change action, and only on RESULT_OK. If
     * the payment method extra is absent, null is stored in both view models.
     */
    private val walletLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {

                if (result.data?.getBooleanExtra(
                        "com.weltatia.sp_reservations.PAYMENT_WAS_ADDED",
                        false
                    ) == true
                ) {
                    FiveSecondsToast.showSuccess(
                        requireContext(),
                        getString(R.string.payment_method_added_without_age_verification_message),
                        resources.getDimension(R.dimen.offset100).toInt()
                    )
                }
                val paymentMethod: PaymentMethod? =
                    result.data?.getParcelableExtraValue(
                        "payment_method",
                        PaymentMethod::class.java
                    )
                passesSharedViewModel.updatePaymentMethod(paymentMethod)
                mViewModel.paymentMethod = paymentMethod
            }
        }

    override val fragment: Fragment
        get() = this

    override val viewModel: IPaymentViewModel
        get() = mViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPassPurchaseBinding.inflate(layoutInflater, container, false)

        val rootView = binding!!.root
        // Adds the translucent background after a short delay. onDestroyView removes this pending
        // runnable together with the error-hiding one.
        rootView.postDelayed(setBackgroundRunnable, 350)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set first because onActivityResult and onDestroyView call into it, and the lateinit
        // field would throw if it were unset.
        paymentDelegate = PaymentDelegate(this)

        // The observers are bound to viewLifecycleOwner, so they detach when the view is destroyed
        // and attach again when it is recreated.
        with(mViewModel) {
            purchasePassResultLiveData.observe(viewLifecycleOwner, purchasePassResultObserver)
            purchasePassError.observe(viewLifecycleOwner, purchasePassErrorObserver)
            required3d.observe(viewLifecycleOwner, require3dsObserver)
            showPaymentMethodLiveData.observe(viewLifecycleOwner, showPaymentMethodObserver)
            showPassLiveData.observe(viewLifecycleOwner, showPassOfferObserver)
        }

        passesSharedViewModel.paymentMethodLiveData.observe(
            viewLifecycleOwner,
            paymentMethodObserver
        )

        // Arguments are applied only after the observers are attached. With the loading flag set,
        // the bundled payment method is never read.
        arguments?.let { bundle ->
            if (!bundle.isEmpty) {
                with(mViewModel) {
                    passOffer = bundle.getParcelableArg(BUY_PASS_EXTRA, PassOffer::class.java)
                    val isPaymentMethodLoading = bundle.getBoolean(
                        PAYMENT_METHOD_LOADING_EXTRA, false
                    )
                    if (isPaymentMethodLoading) {
                        paymentMethodIsLoading()
                    } else {
                        paymentMethod =
                            bundle.getParcelableArg(
                                "payment_method",
                                PaymentMethod::class.java
                            )
                    }
                }
            }
        }
        initUi()
    }

    override fun onDestroyView() {
        // Callbacks are removed before binding is nulled, because both runnables are posted on
        // views from this binding.
        binding?.apply {
            tvErrorMessage.removeCallbacks(hideErrorRunnable)
            binding?.root?.removeCallbacks(setBackgroundRunnable)
            binding = null
        }
        super.onDestroyView()
        paymentDelegate.clear()
    }

    override fun show3dAuthError(error: String?) {
        showFailurePassPurchasing(error)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentDelegate.onActivityResult(requestCode, data)
    }

    /**
     * Called by the payment flow after external confirmation. It locks the UI the same way a
     * normal purchase does and asks the view model to fetch the resulting transaction for the
     * current offer id. extraData must be non-null here, or the call throws.
     */
    override fun handleSuccess(extraData: String?) {
        setPayButtonState(1) // loading
        enableViews(false)
        mViewModel.fetchTransaction(extraData!!, mViewModel.passOfferId)
    }

    override fun onBackPressed(): Boolean {
        return isHideAllowed
    }

    override fun onConnectionAvailable() {
        applyButtonsState(true)
    }

    override fun onConnectionLost() {
        applyButtonsState(false)
    }

    /**
     * Connectivity changes toggle only these two buttons. The pay button's loading state and
     * isHideAllowed are left as they are.
     */
    private fun applyButtonsState(isEnabled: Boolean) {
        binding?.apply {
            btnPay.isEnabled = isEnabled
            btnAddPaymentMethod.isEnabled = isEnabled
        }
    }

    // live data observers

    private val purchasePassResultObserver =
        Observer { activePassResponseEvent: SingleEvent<Pair<ActivePassResponse?, Long?>> ->
            if (!activePassResponseEvent.isValueWasHandled) {
                // Events that were already handled are skipped, so attaching again after view
                // recreation does not repeat navigation. A null response ends the let without
                // navigating, and a missing second value is passed as -1.
                activePassResponseEvent.value?.let {
                    (activity as? PassesActivity)?.showSuccessPassPurchasing(
                        it.first ?: return@let,
                        it.second ?: -1
                    )
                }
            }
        }

    /**
     * Uses the same single-event guard as the result observer, so an error is shown only once even
     * if the observer attaches again.
     */
    private val purchasePassErrorObserver = Observer { stringSingleEvent: SingleEvent<String?> ->
        if (!stringSingleEvent.isValueWasHandled) {
            showFailurePassPurchasing(stringSingleEvent.value)
        }
    }

    /**
     * Returns the screen to idle and allows dismissal again. The event's value itself is not read
     * here.
     */
    private val require3dsObserver =
        Observer<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>> {
            if (!it.isValueWasHandled) {
                setPayButtonState(2) // idle
                enableViews(true)
            }
        }

    private val showPassOfferObserver = Observer { passOffer: PassOffer ->
        showPassOfferDetails(passOffer)
    }
    /**
     * Copies the activity-shared payment method into this view model without redrawing anything;
     * the UI is updated by showPaymentMethodObserver.
     */
    private val paymentMethodObserver = Observer<PaymentMethod?> {
        mViewModel.paymentMethod = it
    }

    private val showPaymentMethodObserver = Observer<PaymentMethod?> {
        showPaymentMethod(it)
    }

    @SuppressLint("SetTextI18n")
    private fun showPassOfferDetails(passOffer: PassOffer) {
        binding?.apply {
            tvPassTitle.text = resources.getString(
                R.string.pass_confirm_purchase_title,
                passOffer.getPassTitle()
            )
            //show pass description
            passOffer.getPassDescription()?.let {
                tvPassDescription.apply {
                    text = it
                    visibility = View.VISIBLE
                }
            } ?: kotlin.run {
                //hide pass description
                tvPassDescription.apply {
                    visibility = View.GONE
                }
            }

            // The extension is appended to whatever tvBody currently shows, so every call adds it
            // once more.
            if (mViewModel.isGroupRideEnabled) {
                val bodyText = binding!!.tvBody.text.toString()

                @Suppress("UnnecessaryVariable")
                val modelBodyWithGroupRide =
                    "$bodyText ${getString(R.string.pass_confirm_purchase_body_group_rides_extension)}"

                tvBody.text = modelBodyWithGroupRide
            }

            //setup pay button
            btnPay.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
                override fun buttonClicked() {
                    setPayButtonState(1) // loading
                    enableViews(false)
                    mViewModel.purchasePass(passOffer)
                }
            }
        }

        setPayButtonText(passOffer.currency, passOffer.price)
    }

    private fun initUi() {
        binding?.apply {
            // Tapping the backdrop dismisses the sheet by removing this fragment from the
            // activity's fragment manager, unless a purchase is running.
            root.setOnClickListener {
                if (isHideAllowed) {
                    // detach and remove this fragment
                    activity?.supportFragmentManager?.apply {
                        beginTransaction()?.detach(this@PassPurchaseFragment)
                            ?.remove(this@PassPurchaseFragment)
                            ?.commit()
                    }
                }
            }

            tvLearnMore.setOnClickListener {
                passesSharedViewModel.learnMoreClicked()
            }
        }
    }

    private val setBackgroundRunnable = Runnable {
        context?.apply {
            binding?.root?.setBackgroundColor(getColor(R.color.transparent_background))
        }
    }

    /**
     * Hides the card info and the add button so neither can be used before the payment method is
     * known. showPaymentMethod shows the right one again.
     */
    private fun paymentMethodIsLoading() {
        setPayButtonState(1) // loading
        changePaymentMethodInfoVisibility(View.INVISIBLE)
        binding?.btnAddPaymentMethod?.visibility = View.INVISIBLE
    }

    private fun showPaymentMethod(paymentMethod: PaymentMethod?) {
        setPayButtonState(2) // idle

        binding?.apply {
            // A missing method and an invalid method are handled the same way: the add button
            // replaces the card info and paying is disabled.
            if (paymentMethod == null || !paymentMethod.isValidMethod()) {
                changePaymentMethodInfoVisibility(View.INVISIBLE)
                btnAddPaymentMethod.apply {
                    setOnClickListener { addPaymentMethod() }
                    visibility = View.VISIBLE
                }
                btnPay.setButtonEnabled(false)
            } else {
                changePaymentMethodInfoVisibility(View.VISIBLE)
                btnAddPaymentMethod.visibility = View.INVISIBLE
                btnChangePaymentMethod.setOnClickListener { changePaymentMethod() }
                btnPay.setButtonEnabled(true)

                ivCardBrand.setImageResource(paymentMethod.icon())
                // The name stays null if the fragment has no context at this point.
                tvCardLast4.text = context?.let { paymentMethod.name(it) }
            }
        }
    }

    private fun changePaymentMethodInfoVisibility(visibility: Int) {
        binding?.apply {
            ivCardBrand.visibility = visibility
            tvCardLast4.visibility = visibility
            btnChangePaymentMethod.visibility = visibility
        }
    }

    private fun changePaymentMethod() {
        launchWallet()
    }

    private fun addPaymentMethod() {
        launchWallet()
    }

    /**
     * Adding and changing a card both open the same Wallet screen, and the outcome comes back
     * through walletLauncher.
     */
    private fun launchWallet() {
        walletLauncher.launch(
            WalletActivity.getIntent(
                requireContext(),
                0,
                true,
                true,
                finishAfterChanges = true
            )
        )
    }

    private fun setPayButtonState(state: Int) {
        binding?.btnPay?.currentState = state
    }

    /**
     * Only dismissal and the change button are toggled here. The pay button is controlled through
     * setPayButtonState and setButtonEnabled.
     */
    private fun enableViews(isEnabled: Boolean) {
        isHideAllowed = isEnabled
        binding?.apply {
            btnChangePaymentMethod.isEnabled = isEnabled
        }
    }

    private val hideErrorRunnable = Runnable {
        binding?.tvErrorMessage?.visibility = View.INVISIBLE
    }

    /**
     * Falls back to the generic payment failure text when errorMessage is null. The pending hide
     * is removed before it is posted again, so each new error stays visible for a full five
     * seconds.
     */
    private fun showError(errorMessage: String?) {

        binding?.apply {
            tvErrorMessage?.apply {
                text = errorMessage ?: getString(R.string.payment_failed)
                visibility = View.VISIBLE
                removeCallbacks(hideErrorRunnable)
                postDelayed(hideErrorRunnable, 5000L)
            }
        }
    }

    /**
     * Used for both purchase errors and 3-D Secure auth errors. If the view model holds no offer,
     * the button label is left unchanged.
     */
    private fun showFailurePassPurchasing(errorMessage: String?) {
        setPayButtonState(2) // idle
        mViewModel.passOffer?.let {
            setPayButtonText(it.currency, it.price)
        }
        enableViews(true)
        showError(errorMessage)
    }

    @SuppressLint("StringFormatInvalid")
    private fun setPayButtonText(currency: String?, price: Float?) {
        binding?.btnPay?.text =
            resources.getString(
                R.string.pay_button,
                getSumWithCurrency(currency, (price ?: 0F) / 100, 2)
            )
    }
}
