/*
 * Shows an outstanding negative balance with the selected payment method and lets the user pay it,
 * switch or add a method through the wallet screen, or open receipts. Tapping pay calls
 * updateViewsAndScreen(false), which locks the other views and blocks the screen through the
 * activity-scoped shared view model, and then starts mViewModel.pay(). The success, 3D Secure and
 * failure observers each return the screen to its normal state before acting on the result. After
 * a successful payment, the success view is shown and the shared view model is told, 2000 ms
 * later, along with the side-menu flag and the reservation type. showNegativeBalance writes to the
 * binding, so it can only run after onCreateView.
 */
package com.weltatia.sp_reservations.fragments.negative_balance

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
import com.weltatia.sp_reservations.activities.history.HistoryActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.databinding.FragmentNegativeBalanceBinding
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.secure3d.IPaymentFragment
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentDelegate
import com.weltatia.sp_reservations.secure3d.PaymentViewModelDelegate
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.icon
import com.weltatia.sp_reservations.utils.isValidMethod
import com.weltatia.sp_reservations.utils.name
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.response.PaymentMethod
import org.koin.androidx.viewmodel.ext.android.viewModel

class NegativeBalanceFragment : BaseFragment<NegativeBalanceViewModel>(), IPaymentFragment {
    override val screenTag: String = "Negative balance"
    override val mViewModel: NegativeBalanceViewModel by viewModel()

    private val negativeBalanceSharedViewModel: NegativeBalanceSharedViewModel by activityViewModels()

    /**
     * Results other than RESULT_OK are ignored. On RESULT_OK the card info is refreshed even when
     * no method came back; a null method hides the card, shows the add button and disables pay.
     */
    private val walletLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it?.resultCode != Activity.RESULT_OK) return@registerForActivityResult

            // The success toast is placed at the pay button's height plus the offset10 dimension,
            // the same offset the failure toasts below use.
            if (it.data?.getBooleanExtra("com.weltatia.sp_reservations.PAYMENT_WAS_ADDED", false) == true) {
                FiveSecondsToast.showSuccess(
                    requireContext(),
                    getString(R.string.payment_method_added_without_age_verification_message),
                    (binding.btnPay.height + resources.getDimension(R.dimen.offset10)).toInt()
                )
            }

            val paymentMethod =
                it.data?.getParcelableExtraValue("payment_method", PaymentMethod::class.java)
            updateCardInfo(paymentMethod)
            negativeBalanceSharedViewModel.updateShadowBottomMargin()

            // The null-safe call forwards a null provider when no payment method was returned.
            viewModel.onPaymentMethodChanged(paymentMethod?.provider)
        }

    /**
     * The normal state is restored first on both outcomes. On success, INVISIBLE keeps the main
     * view's layout space while the success view covers it, and the delayed runnable is removed
     * again in onDestroyView.
     */
    private val negativeBalancePaymentObserver = Observer<Boolean> {
        updateViewsAndScreen(true)

        if (it) {
            binding.mainNegativeView.visibility = View.INVISIBLE
            binding.successView.visibility = View.VISIBLE

            binding.root.postDelayed(successfulNegativeBalancePaymentRunnable, 2000)
        } else {
            FiveSecondsToast.showFailed(
                requireContext(),
                getString(R.string.negative_balance_error_message),
                (binding.btnPay.height + resources.getDimension(R.dimen.offset10)).toInt()
            )
            logAnalyticsEventUseCase("payment_failed_negative_balance")
        }
    }

    /**
     * A toast appears only for an event not yet handled. A null message falls back to the generic
     * wallet-charging text.
     */
    private val transactionFailureObserver = Observer<SingleEvent<String>> {
        updateViewsAndScreen(true)

        if (it.isValueWasHandled.not()) {
            FiveSecondsToast.showFailed(
                requireContext(),
                it.value ?: getString(R.string.wallet_charging_failed),
                (binding.btnPay.height + resources.getDimension(R.dimen.offset10)).toInt()
            )
        }
    }

    /**
     * A 3D Secure request only unlocks the screen here; nothing else in this fragment reads the
     * event.
     */
    private val require3dSecureObserver = Observer<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>> {
        updateViewsAndScreen(true)
    }

    lateinit var binding: FragmentNegativeBalanceBinding
    /**
     * Set only by showNegativeBalance, so it stays false until that runs, and it is passed on once
     * the success delay ends.
     */
    private var isFromSideMenu = false
    private lateinit var paymentDelegate: PaymentDelegate
    /**
     * Read from the arguments in onViewCreated. It is null when getInstance got null, because no
     * arguments bundle is set then.
     */
    private var reservationType: ReservationType? = null

    private val successfulNegativeBalancePaymentRunnable = Runnable {
        negativeBalanceSharedViewModel.onSuccessfulNegativeBalancePayment(isFromSideMenu, reservationType)
    }

    /**
     * Does nothing if the fragment has no context, so the screen stays locked in that case.
     * Otherwise it shows the error near the top and restores the normal state.
     */
    override val errorStringObserver = Observer<String> {
        context?.let { context ->
            FiveSecondsToast.showErrorWithIconAtTop(
                context,
                it,
                context.resources.getDimensionPixelOffset(R.dimen.offset100)
            )
            updateViewsAndScreen(true)
        }
    }

    /**
     * Exposes the same mViewModel instance under the IPaymentViewModel type the payment interface
     * needs.
     */
    override val viewModel: IPaymentViewModel get() = mViewModel

    override val fragment: Fragment
        get() = this

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentNegativeBalanceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new delegate is made for each view and cleared in onDestroyView.
        paymentDelegate = PaymentDelegate(this)
        reservationType = ReservationType.getAsExtra(arguments)

        // The observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are registered again on the next onViewCreated.
        mViewModel.successfulPaymentLD.observe(viewLifecycleOwner, negativeBalancePaymentObserver)
        mViewModel.required3d.observe(viewLifecycleOwner, require3dSecureObserver)
        mViewModel.transactionFailureLiveData.observe(viewLifecycleOwner, transactionFailureObserver)

        initUI()
    }

    private fun initUI() {
        binding.btnChangePaymentMethod.setOnClickListener {
            launchWallet()
            logAnalyticsEventUseCase("tapped_change_payment_negative_balance")
        }

        binding.tvViewReceipt.setOnClickListener {
            logAnalyticsEventUseCase("tapped_view_receipt_negative_balance")
            startActivity(HistoryActivity.getIntent(requireContext(),true))
        }

        // A pay tap disables the other views and blocks the screen before the request starts; the
        // observers or error callbacks undo this.
        binding.btnPay.buttonWithLoaderListener = object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                logAnalyticsEventUseCase("tapped_pay_negative_balance")
                updateViewsAndScreen(false)
                mViewModel.pay()
            }
        }
    }

    /**
     * It always resets to the main view and hides the success view, so calling it again after a
     * success shows the balance again. The pay button's enabled state follows updateCardInfo.
     */
    fun showNegativeBalance(
        balance: Float,
        currency: String,
        paymentMethod: PaymentMethod?,
        isFromSideMenu: Boolean
    ) {
        val sum = getSumWithCurrency(currency, balance, 2)
        binding.btnPay.text = getString(R.string.pay_button, sum)
        binding.tvBalance.text = sum

        updateCardInfo(paymentMethod)
        binding.mainNegativeView.visibility = View.VISIBLE
        binding.successView.visibility = View.GONE
        this.isFromSideMenu = isFromSideMenu
        mViewModel.updatePaymentProvider()
    }

    /**
     * The pay button is left out because updateViewsAndScreen drives it through currentState.
     */
    private fun enableAllViewsExceptPayButton(isEnable: Boolean) {
        binding.tvViewReceipt.isEnabled = isEnable
        binding.btnChangePaymentMethod.isEnabled = isEnable
        binding.btnAddPaymentMethod.isEnabled = isEnable
    }

    /**
     * Both the change and add buttons open this same wallet flow, and its result comes back
     * through walletLauncher.
     */
    private fun launchWallet() {
        walletLauncher.launch(
            WalletActivity.getIntent(
                requireContext(),
                0,
                showPayment = true,
                showOnlyPaymentScreens = true,
                finishAfterChanges = true
            )
        )
    }

    /**
     * Only requestCode and data go to the delegate; resultCode is not passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentDelegate.onActivityResult(requestCode,data)
    }

    /**
     * With a valid method, the card brand and name are shown and pay is enabled. Otherwise the add
     * button is shown, pay is disabled, and the add button's click listener is set again on each
     * call.
     */
    private fun updateCardInfo(paymentMethod: PaymentMethod?) {
        if (paymentMethod?.isValidMethod() == true) {
            binding.cardLast4.visibility = View.VISIBLE
            binding.cardBrand.visibility = View.VISIBLE
            binding.btnAddPaymentMethod.visibility = View.GONE
            binding.lytCardInfo.visibility = View.VISIBLE
            binding.btnPay.setButtonEnabled(true)
            binding.cardBrand.setImageResource(paymentMethod.icon())
            binding.cardLast4.text = context?.let { paymentMethod.name(it) }
        } else {
            binding.cardLast4.visibility = View.GONE
            binding.cardBrand.visibility = View.GONE
            binding.btnAddPaymentMethod.visibility = View.VISIBLE
            binding.btnAddPaymentMethod.setOnClickListener {
                launchWallet()
            }
            binding.lytCardInfo.visibility = View.GONE
            binding.btnPay.setButtonEnabled(false)
        }
    }

    override fun show3dAuthError(error: String?) {
        updateViewsAndScreen(true)
        FiveSecondsToast.showFailed(
            requireContext(),
            error ?: getString(R.string.api_error_generic_message),
            (binding.btnPay.height + resources.getDimension(R.dimen.offset10)).toInt()
        )
    }

    /**
     * The screen stays locked while the transaction is fetched; the success or failure observers
     * unlock it.
     */
    override fun handleSuccess(extraData: String?) {
        updateViewsAndScreen(false)
        mViewModel.fetchTransaction()
    }

    /**
     * Example: a pay tap passes false, so receipts, change and add are disabled, blockScreen(true)
     * is sent, and the button gets state 1. Passing true reverses this and sets state 2.
     */
    private fun updateViewsAndScreen(normalState: Boolean) {
        enableAllViewsExceptPayButton(normalState)

        negativeBalanceSharedViewModel.blockScreen(normalState.not())
        binding.btnPay.currentState = if (normalState) 2 else 1
    }

    override fun onDestroyView() {
        // The callback is removed before super so the delayed success notice cannot run after the
        // view is gone.
        binding.root.removeCallbacks(successfulNegativeBalancePaymentRunnable)
        super.onDestroyView()
        paymentDelegate.clear()
    }

    companion object {
        /**
         * Arguments are attached only for a non-null reservationType, and the type writes itself
         * into a fresh bundle.
         */
        fun getInstance(reservationType: ReservationType?) =
            NegativeBalanceFragment().apply {
                reservationType?.let {
                    val bundle = Bundle()
                    it.putAsExtra(bundle)
                    arguments = bundle
                }
            }
    }
}
