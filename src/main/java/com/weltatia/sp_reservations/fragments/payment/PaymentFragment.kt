/*
 * Shows the rider's payment methods in an adapter list, sends each add, remove and set-default
 * click to PaymentViewModel, and reacts to its LiveData results. A card comes back from
 * AddCreditCardActivity through an activity result launcher. Google Pay goes from a
 * PaymentDataRequest through the Wallet client into onActivityResult, after which Stripe turns the
 * payment data into a payment method id. PayPal is tokenized by the Braintree PayPal client, whose
 * listener hands the nonce to the view model. After a change, the fragment either closes the host
 * with a result or reloads the list, depending on its arguments.
 */
package com.weltatia.sp_reservations.fragments.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.braintreepayments.api.PayPalVaultRequest
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import com.stripe.android.ApiResultCallback
import com.stripe.android.GooglePayConfig
import com.stripe.android.Stripe
import com.stripe.android.model.PaymentMethodCreateParams
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.payment.AddCreditCardActivity
import com.weltatia.sp_reservations.databinding.FragmentPaymentBinding
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.requestLocation
import com.weltatia.sp_reservations.extensions.showToastLong
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.PaymentMethod
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.stripe.android.model.PaymentMethod as StripePaymentMethod

/**
 * Lists the rider's payment methods and adds a card, Google Pay or PayPal, sets the default one
 * and removes one. Shown by WalletActivity and by ContentActivity for MenuOption.PAYMENT.
 */
class PaymentFragment : BaseFragment<PaymentViewModel>(),
    PaymentMethodsAdapter.IPaymentMethodsClickListener {

    companion object {
        /**
         * WalletActivity forwards its results with this request code to the fragment.
         */
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 103
        /**
         * Bonus amount read with getInt in onViewCreated and divided by 100 for display; when it
         * is missing, the value is 0.
         */
        private const val EXTRA_FIRST_BONUS = "com.weltatia.sp_reservations.FIRST_BONUS"
        private const val EXTRA_SHOW_ONLY_PAYMENT_SCREENS =
            "com.weltatia.sp_reservations.SHOW_ONLY_PAYMENT_SCREENS"
        private const val EXTRA_FINISH_PAYMENT_FLOW_AFTER_CHANGES =
            "com.weltatia.sp_reservations.FINISH_PAYMENT_FLOW_AFTER_CHANGES"

        /**
         * The bundle is used as is, so the caller must set the EXTRA_ keys read by this fragment.
         */
        fun newInstance(args: Bundle?) = PaymentFragment().apply {
            arguments = args
        }
    }

    override val screenTag: String = "Payment"

    override val mViewModel: PaymentViewModel by viewModel()
    private val prefsHelper: PreferencesHelper by inject()
    private val stripe: Stripe by inject()
    private val braintreeClient: BraintreeClient by inject()

    /**
     * Nullable because the view can be destroyed while the fragment lives on. Every use goes
     * through ?. and onDestroyView clears it.
     */
    private var binding: FragmentPaymentBinding? = null
    /**
     * Both lateinit fields are set in onViewCreated before any observer is registered or
     * loadPaymentMethods runs, so those paths see them initialised.
     */
    private lateinit var paymentMethodsAdapter: PaymentMethodsAdapter
    private lateinit var paymentsClient: PaymentsClient
    private lateinit var payPalClient: PayPalClient

    /**
     * Registered as a field initialiser, so it exists before the fragment starts. A cancelled or
     * failed add is ignored.
     */
    private val addCardLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result?.resultCode == Activity.RESULT_OK) {
                onPaymentMethodAdded(
                    result.data?.getParcelableExtraValue("payment_method", PaymentMethod::class.java)
                )
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The PayPal client registers its result handling on the fragment, so it is built before
        // the fragment starts.
        payPalClient = PayPalClient(this, braintreeClient).apply {
            setListener(object : PayPalListener {
                override fun onPayPalSuccess(payPalAccountNonce: PayPalAccountNonce) {
                    mViewModel.addPayPal(payPalAccountNonce)
                }

                override fun onPayPalFailure(error: Exception) {
                    showToastLong(error.message)
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPaymentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Google Pay requests run against the production environment.
        paymentsClient = Wallet.getPaymentsClient(
            requireActivity(),
            Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .build()
        )
        paymentMethodsAdapter = PaymentMethodsAdapter(requireContext(), prefsHelper).also {
            it.clickListener = this
        }
        binding?.cardsList?.adapter = paymentMethodsAdapter

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are not stacked when the view is recreated.
        with(mViewModel) {
            readyToPay.observe(viewLifecycleOwner, readyToPayObserver)
            paymentMethods.observe(viewLifecycleOwner, paymentMethodsObserver)
            paymentDataRequest.observe(viewLifecycleOwner, paymentDataRequestObserver)
            paymentMethodAdded.observe(viewLifecycleOwner, paymentMethodAddedObserver)
            removePayment.observe(viewLifecycleOwner, removePaymentObserver)
            defaultPayment.observe(viewLifecycleOwner, defaultPaymentObserver)
            showFirstBonusMessage.observe(viewLifecycleOwner, showFirstBonusMessageObserver)
            firstCardBonusLiveData.observe(viewLifecycleOwner, firstCardBonusObserver)
        }
        // A missing argument gives 0, which hides the bonus message.
        showFirstBonus(arguments?.getInt(EXTRA_FIRST_BONUS) ?: 0)
        loadPaymentMethods()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Back finishes the host when it shows only the payment screens.
     */
    override fun onBackPressed(): Boolean =
        arguments?.getBoolean(EXTRA_SHOW_ONLY_PAYMENT_SCREENS) == true

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Super runs first, and any other request code is left to it.
        if (requestCode != LOAD_PAYMENT_DATA_REQUEST_CODE) return
        // RESULT_CANCELED, or OK without data, does nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            PaymentData.getFromIntent(data)?.let { onGooglePayData(it) }
        } else if (resultCode == AutoResolveHelper.RESULT_ERROR) {
            showToastLong(AutoResolveHelper.getStatusFromIntent(data)?.statusMessage)
        }
    }

    /**
     * The charge options need the rider's location, so it is read first when it may be.
     */
    private fun loadPaymentMethods() {
        binding?.pbLoading?.visibility = View.VISIBLE
        val context = requireContext()
        // Without full location permission, the Google Pay check runs at once and the view model's
        // lat and lon keep their earlier values.
        if (context.isFullLocationPermissionGranted()) {
            // A null location keeps the previous coordinates and still goes on to the Google Pay
            // check.
            context.requestLocation { location ->
                location?.let {
                    mViewModel.lat = it.latitude
                    mViewModel.lon = it.longitude
                }
                mViewModel.checkUsingGooglePay(paymentsClient)
            }
        } else {
            mViewModel.checkUsingGooglePay(paymentsClient)
        }
    }

    private fun onGooglePayData(paymentData: PaymentData) {
        // The Google Pay JSON becomes Stripe create params. Only the resulting id reaches the view
        // model, and a null id is dropped without a message.
        val params = PaymentMethodCreateParams.createFromGooglePay(JSONObject(paymentData.toJson()))
        stripe.createPaymentMethod(params, callback = object : ApiResultCallback<StripePaymentMethod> {
            override fun onSuccess(result: StripePaymentMethod) {
                result.id?.let { mViewModel.postPaymentMethodId(it) }
            }

            override fun onError(e: Exception) {
                showToastLong(e.message)
            }
        })
    }

    /**
     * Informs the view model first, then either closes the flow or reloads the list, never both.
     */
    private fun onPaymentMethodAdded(paymentMethod: PaymentMethod?) {
        mViewModel.paymentMethodWasAdded()
        if (!finishAfterChanges(paymentMethod, paymentWasAdded = true)) {
            loadPaymentMethods()
        }
    }

    /**
     * With FINISH_PAYMENT_FLOW_AFTER_CHANGES set, the host closes with RESULT_OK after a change
     * and hands the chosen method back to its caller.
     */
    private fun finishAfterChanges(paymentMethod: PaymentMethod?, paymentWasAdded: Boolean): Boolean {
        // Returns false with no side effects unless the flag argument is true;
        // onPaymentMethodAdded then reloads the list.
        if (arguments?.getBoolean(EXTRA_FINISH_PAYMENT_FLOW_AFTER_CHANGES) != true) return false
        // When the fragment is detached, activity is null and nothing is finished, yet true is
        // still returned.
        activity?.run {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("payment_method", paymentMethod)
                putExtra("com.weltatia.sp_reservations.PAYMENT_WAS_ADDED", paymentWasAdded)
            })
            finish()
        }
        return true
    }

    private fun showFirstBonus(firstBonus: Int) {
        binding?.firstBonusMessage?.run {
            // For example, a firstBonus of 250 becomes 2.5f and is formatted with 2 decimals in
            // the view model's current currency.
            text = getString(
                R.string.first_bonus_message,
                getSumWithCurrency(mViewModel.currentCurrency, firstBonus / 100f, 2)
            )
            // The message shows only for a positive bonus, and is hidden when
            // showFirstBonusMessage holds false; a null value still lets it show.
            visibility = if (firstBonus > 0 && mViewModel.showFirstBonusMessage.value != false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun addNewCard() {
        addCardLauncher.launch(AddCreditCardActivity.getIntent(requireContext()))
    }

    override fun addGooglePay() {
        mViewModel.startUsingGooglePay(GooglePayConfig(requireContext()).tokenizationSpecification)
    }

    /**
     * The view model check starts alongside tokenization, and the outcome arrives later through
     * the PayPal listener set in onCreate.
     */
    override fun addPayPal() {
        mViewModel.checkOrCreatePayPalAccount()
        payPalClient.tokenizePayPalAccount(requireActivity(), PayPalVaultRequest())
    }

    override fun removeCard(paymentMethod: PaymentMethod) {
        // A method without an id cannot be removed, so the click is ignored.
        paymentMethod.id?.let { mViewModel.removeActiveCard(it) }
    }

    override fun setDefaultPaymentMethod(paymentMethod: PaymentMethod) {
        mViewModel.setDefaultPaymentMethod(paymentMethod)
    }

    private val readyToPayObserver = Observer<Boolean> {
        paymentMethodsAdapter.isGooglePayEnabled = it
    }

    private val paymentMethodsObserver = Observer<List<PaymentMethod>> {
        binding?.pbLoading?.visibility = View.GONE
        // The adapter removes entries in place, so it gets its own mutable copy.
        paymentMethodsAdapter.paymentsMethods = ArrayList(it)
    }

    /**
     * Each posted request opens the Google Pay sheet, and its answer returns in onActivityResult
     * under LOAD_PAYMENT_DATA_REQUEST_CODE.
     */
    private val paymentDataRequestObserver = Observer<PaymentDataRequest> {
        AutoResolveHelper.resolveTask(
            paymentsClient.loadPaymentData(it),
            requireActivity(),
            LOAD_PAYMENT_DATA_REQUEST_CODE
        )
    }

    private val paymentMethodAddedObserver = Observer<PaymentMethod?> {
        onPaymentMethodAdded(it)
    }

    /**
     * Receives the id of the removed method so the adapter can drop that entry from its copy.
     */
    private val removePaymentObserver = Observer<String> {
        paymentMethodsAdapter.removePayment(it)
    }

    /**
     * Marks the new default in the adapter, then may close the flow with paymentWasAdded set to
     * false.
     */
    private val defaultPaymentObserver = Observer<PaymentMethod?> { paymentMethod ->
        paymentMethod?.id?.let { paymentMethodsAdapter.setDefaultPaymentID(it) }
        finishAfterChanges(paymentMethod, paymentWasAdded = false)
    }

    /**
     * The observed Boolean only triggers a redraw; the amount comes from firstCardBonusLiveData
     * and defaults to 0.
     */
    private val showFirstBonusMessageObserver = Observer<Boolean> {
        showFirstBonus(mViewModel.firstCardBonusLiveData.value ?: 0)
    }

    /**
     * A null value posted to the LiveData is treated as 0, which hides the message.
     */
    private val firstCardBonusObserver = Observer<Int> {
        showFirstBonus(it ?: 0)
    }
}
