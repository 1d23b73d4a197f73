/*
 * Hosts the wallet screen in one fragment container, starting with a wallet fragment and
 * optionally sliding a payment fragment in on top. Intent extras written by getIntent are read on
 * first creation and copied into fragment arguments, with the short intent keys renamed to
 * package-prefixed argument keys. A back stack listener keeps the title and the home icon in step
 * with whichever fragment is current. 3D Secure payments and activity results go to a
 * PaymentProviderDelegate, which is built in onCreate and cleared in onDestroy. The view model
 * comes from Koin and also serves as the payment provider view model.
 */
package com.weltatia.sp_reservations.activities.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderActivity
import com.weltatia.sp_reservations.activities.secure3d.IPaymentProviderViewModel
import com.weltatia.sp_reservations.activities.secure3d.PaymentProviderDelegate
import com.weltatia.sp_reservations.databinding.ActivityWalletBinding
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.extensions.replaceFragmentWithAnimation
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.payment.PaymentFragment
import com.weltatia.sp_reservations.fragments.wallet.WalletFragment
import com.weltatia.sp_reservations.use_cases.fragment_back_pressed.IFragmentBackPressedUseCase
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class WalletActivity : BaseActivity<WalletViewModel>(), IPaymentProviderActivity {

    private lateinit var binding: ActivityWalletBinding

    override val mViewModel: WalletViewModel by viewModel()

    /**
     * Bonus amount read from the FIRST_BONUS extra in onCreate; showPayment passes it on and uses
     * 0 while it is null.
     */
    var firstBonus: Int? = null

    lateinit var paymentProviderActivity: PaymentProviderDelegate

    override val screenTag: String? = null

    override val paymentProviderViewModel: IPaymentProviderViewModel get() = mViewModel

    override val activity: AppCompatActivity get() = this

    /**
     * Null whenever the container holds something other than a PaymentFragment, such as the
     * initial wallet fragment.
     */
    private fun getPaymentFragment(): PaymentFragment? {
        return supportFragmentManager.findFragmentById(R.id.wallet_container) as? PaymentFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityWalletBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        paymentProviderActivity = PaymentProviderDelegate(this)
        // Skipped on recreation, when the fragment manager restores the container itself, so a
        // second wallet fragment is not stacked on the restored one.
        if (savedInstanceState == null) {
            setupUi()

            val args = Bundle().apply {
                putBoolean(
                    DEEP_LINK_TO_PROMO_CODE_SCREEN,
                    intent?.getBooleanExtra(DEEP_LINK_TO_PROMO_CODE_SCREEN, false) ?: false
                )
                putString(
                    PROMO_CODE,
                    intent?.getStringExtra(PROMO_CODE)
                )
            }

            WalletFragment.newInstance(args).also {
                replaceFragment(
                    container = R.id.wallet_container,
                    fragment = it,
                    stackTag = it::class.java.name,
                )
            }
            // Must be set before showPayment below, which reads it: an intent with FIRST_BONUS 50
            // gives the payment fragment 50, and a missing extra gives 0.
            firstBonus = intent?.getIntExtra(FIRST_BONUS, 0)
            if (intent?.getBooleanExtra(SHOW_PAYMENT, false) == true) {
                showPayment()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads in showPayment and onBackPressed see the
        // newest extras; the fragments already shown are not rebuilt.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        supportFragmentManager.addOnBackStackChangedListener(backStackChangeListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(backStackChangeListener)
        paymentProviderActivity.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The delegate sees every result; only request code 103 is also handed to the payment
        // fragment, and only if it is the current fragment.
        paymentProviderActivity.onActivityResult(requestCode, data)
        if (requestCode == 103) {
            getPaymentFragment()?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                logAnalyticsEventUseCase("wallet_tapped_close")
                true
            }
            R.id.item_payment -> {
                showPayment()
                logAnalyticsEventUseCase("wallet_tapped_payment")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun setupUi() {
        setTitle(R.string.menu_option_wallet)
        supportActionBar?.let { actionBar ->
            ContextCompat.getDrawable(this, R.drawable.close_yellow).let {
                it?.setTint(ContextCompat.getColor(this, R.color.midnight))
                actionBar.setHomeAsUpIndicator(it)
            }
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    fun showPayment() {
        // Each intent extra is copied under a package-prefixed argument key for the payment
        // fragment; absent boolean extras become false.
        val args = Bundle().apply {
            putInt("com.weltatia.sp_reservations.FIRST_BONUS", firstBonus ?: 0)
            putBoolean(
                "com.weltatia.sp_reservations.SHOW_ONLY_PAYMENT_SCREENS",
                intent.getBooleanExtra(SHOW_ONLY_PAYMENT_SCREENS, false)
            )
            putBoolean(
                "com.weltatia.sp_reservations.FINISH_PAYMENT_FLOW_AFTER_CHANGES",
                intent.getBooleanExtra("com.weltatia.sp_reservations.FINISH_PAYMENT_FLOW_AFTER_CHANGES", false)
            )
        }

        PaymentFragment.newInstance(args).also {
            replaceFragmentWithAnimation(
                container = R.id.wallet_container,
                fragment = it,
                stackTag = it::class.java.name,
                animationEnterRes = R.anim.slide_in_right,
                animationExitRes = android.R.anim.slide_out_right
            )
        }
    }

    /**
     * Runs after each back stack change. A BaseFragment on top sets the title, and the icon is a
     * back arrow only at exactly two entries, so one or three entries show the close icon.
     */
    private val backStackChangeListener = FragmentManager.OnBackStackChangedListener {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.wallet_container)
        currentFragment?.let {
            if (currentFragment is BaseFragment<*>) {
                setTitle(currentFragment.getTitle())
            }
            supportActionBar?.setHomeAsUpIndicator(
                if (supportFragmentManager.backStackEntryCount == 2) {
                    R.drawable.ic_back
                } else {
                    R.drawable.ic_close_big
                }
            )
        }
    }

    val fragmentBackPressedUseCase: IFragmentBackPressedUseCase by inject()

    @Suppress("Deprecation")
    override fun onBackPressed() {
        fragmentBackPressedUseCase(this, R.id.wallet_container) {
            // The payment fragment gets the first chance to consume the press; with no payment
            // fragment on top this is false.
            val handledByPayment = getPaymentFragment()?.onBackPressed() ?: false
            // Default back handling runs only when the payment fragment did not consume the press
            // and the finish flag is off; a consumed press or a set flag ends the whole activity.
            if (!handledByPayment &&
                !intent.getBooleanExtra("com.weltatia.sp_reservations.FINISH_PAYMENT_FLOW_AFTER_CHANGES", false)
            ) {
                super.onBackPressed()
            } else {
                finish()
            }
        }
    }

    override fun onConnectionLost() {
        // Posting to the UI thread lets these callbacks come from any thread while the offline
        // banner is still changed on the main thread.
        runOnUiThread {
            binding.offlineView.visibility = View.VISIBLE
        }
    }

    override fun onConnectionAvailable() {
        runOnUiThread {
            binding.offlineView.visibility = View.GONE
        }
    }

    override fun onSecure3DPayment(paymentMethodId: String, secretToken: String?, url: String?) {
        paymentProviderActivity.onSecure3DPayment(paymentMethodId, secretToken, url)
    }

    override fun handleSuccess(extraData: String?) {
        // no op
    }

    override fun show3dAuthError(error: String) {
        // no op
    }

    companion object {
        /**
         * Builds the launch intent with each parameter in its own extra; a null finishAfterChanges
         * is read back as false by getBooleanExtra.
         */
        fun getIntent(
            context: Context,
            firstBonus: Int = 0,
            showPayment: Boolean = false,
            showOnlyPaymentScreens: Boolean = false,
            deepLinkToPromoCodeScreen: Boolean = false,
            promoCode: String? = null,
            finishAfterChanges: Boolean? = false,
        ): Intent {
            return Intent(context, WalletActivity::class.java).apply {
                putExtra(SHOW_PAYMENT, showPayment)
                putExtra(FIRST_BONUS, firstBonus)
                putExtra(SHOW_ONLY_PAYMENT_SCREENS, showOnlyPaymentScreens)
                putExtra(DEEP_LINK_TO_PROMO_CODE_SCREEN, deepLinkToPromoCodeScreen)
                putExtra(PROMO_CODE, promoCode)
                putExtra("com.weltatia.sp_reservations.FINISH_PAYMENT_FLOW_AFTER_CHANGES", finishAfterChanges)
            }
        }

        const val SHOW_PAYMENT = "SHOW_PAYMENT"
        const val FIRST_BONUS = "FIRST_BONUS"
        const val SHOW_ONLY_PAYMENT_SCREENS = "SHOW_ONLY_PAYMENT_SCREENS"
        /**
         * The stored key text differs from the constant's name, so readers and writers must both
         * use the constant.
         */
        const val DEEP_LINK_TO_PROMO_CODE_SCREEN = "SHOW_PROMO_CODE_SCREEN"
        const val PROMO_CODE = "PROMO_CODE"
    }
}
