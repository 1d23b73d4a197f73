package com.weltatia.sp_reservations.activities.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.ConsentActivityImpl
import com.weltatia.sp_reservations.activities.consent.ConsentViewModel
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.process_trip.ProcessTripActivity
import com.weltatia.sp_reservations.databinding.ActivityMainBinding
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideInProgressFragment
import com.weltatia.sp_reservations.fragments.negative_balance.NegativeBalanceFragment
import com.weltatia.sp_reservations.fragments.negative_balance.NegativeBalanceSharedViewModel
import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.use_cases.retry_api_call_dialog.IRetryApiCallDialogUseCase
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.sp_reservations.views_utils.LockableBottomSheetBehavior
import com.weltatia.sp_reservations.widget.dialog_fullscreen.ProgressDialog
import com.weltatia.superreservations.wrapper.ReservationWrapper
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class MainActivity : BaseActivity<MainViewModel>(),
    MenuItemAdapter.IMenuItemClickListener, IConsentActivity {

    override val mViewModel: MainViewModel by inject()

    private lateinit var splash: SplashScreen

    lateinit var binding: ActivityMainBinding

    override val screenTag: String? = null

    internal val mSharedViewModel: SharedMainViewModel by viewModels()

    override val consentViewModel: ConsentViewModel by viewModels()

    private val negativeBalanceSharedViewModel: NegativeBalanceSharedViewModel by viewModels()

    private val consentActivity: ConsentActivityImpl by inject()

    internal val retryApiCallDialogUseCase: IRetryApiCallDialogUseCase by inject()

    private lateinit var progressDialog: ProgressDialog

    private val braze: IBrazeHelper by inject()
    private val remoteConfig: IRemoteConfig by inject()

    private var negativeBalanceBehavior: LockableBottomSheetBehavior<View>? = null
    private var addPaymentMethodDefaultBottomMargin: Int = 0

    private val drawerLayoutListener = object : DrawerLayout.SimpleDrawerListener() {}

    /**
     * The launcher is registered while the activity is being constructed, because registration
     * after STARTED throws. The callback clears the loading state whatever result comes back.
     */
    private val startTripLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            setMainButtonLoading(false)
        }

    private val maxActiveReservationsPerGroupObserver = Observer<Int> { }

    private val fiveSecondsToastYOffset: Int
        get() = (binding.btnMain.height + resources.getDimension(R.dimen.offset22)).toInt()

    override fun onResume() {
        super.onResume()
        mSharedViewModel.onResume(this)
        checkPermissionAndStart()
        checkTripState()
        mViewModel.onResume()
        // A null value counts as unauthorized, so the scan button stays off until authorization is
        // confirmed true.
        if (mViewModel.isAuthorizedUser.value != true) {
            setScanButtonState(false)
            updateMenuButtonVisibility(true)
            mSharedViewModel.onUnauthorisedUser()
        }
    }

    override fun onPause() {
        super.onPause()
        mSharedViewModel.onPause(this)
    }

    private val isBootCompleted: Boolean
        get() = mViewModel.isBootCompleted

    override suspend fun initStateFlow() {
        // Both collectors run in parallel while the lifecycle is at least CREATED, and both are
        // cancelled once it drops below CREATED.
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            launch {
                mViewModel.uiState.collect {
                    // Every state except MapReady passes true, so menu button visibility is
                    // recomputed on each emission before the state-specific handling.
                    updateMenuButtonVisibility(it !is MainState.MapReady)
                    when (it) {
                        is MainState.Error -> showError(it.message)
                        is MainState.None -> {}
                        is MainState.MapReady -> {}
                        is MainState.ActiveState -> {}
                        is MainState.NormalTabSelected -> {
                            replaceNeededFragment(it.selectedTabType)
                        }

                        is MainState.PassBillingCycleStateTabSelected -> {}

                        is MainState.IpassTransactionHistory -> {}

                        is MainState.LoadingState -> {
                            setScanButtonState(isLoadingState = true)
                        }

                        is MainState.PostReservationState -> {
                            setScanButtonState(false)
                        }

                        is MainState.ScanState -> setScanButtonState(isLoadingState = false)
                    }
                }
            }

            launch {
                mSharedViewModel.uiState.collect {
                    when (it) {
                        is SharedMainState.Error -> {
                            setMainButtonLoading(false)
                        }

                        is SharedMainState.PendingReservationState -> {
                            onPendingReservation(it.reservation)
                        }

                        SharedMainState.None -> {}
                        is SharedMainState.MapReadyState -> {
                            showPassOfferBanner()
                        }

                        SharedMainState.BootCompletedState -> {
                            showPassOfferBanner()
                        }

                        is SharedMainState.ReservationSummeryState -> {
                            setScanButtonState(isLoadingState = false)
                        }

                        is SharedMainState.AddPaymentState -> {
                            updateLayoutEndedByFault(false)
                            showError(it.message)
                        }

                        SharedMainState.BackToScanState -> removeNegativeBalance()
                        is SharedMainState.ResetSlidingPanel -> {
                            // This collapses the sliding panel whenever the shared model requests
                            // a reset.
                            LockableBottomSheetBehavior.getLockableBehaviour(binding.slidingPanel)
                                .apply {
                                    state = BottomSheetBehavior.STATE_COLLAPSED
                                }
                        }

                        is SharedMainState.ArePayCycleOfferLoaded -> {}
                    }
                }
            }
        }
    }

    private fun onPendingReservation(reservationWrapper: ReservationWrapper<*>) {
        val id = reservationWrapper.id
        // A reservation with a null id is ignored: nothing is launched and the main button is not
        // put into loading.
        if (id != null) {
            setMainButtonLoading(true)
            startTripLauncher.launch(
                ProcessTripActivity.getIntent(this, id, reservationWrapper.isLockToEnabled)
            )
        }
    }

    internal fun onMapReady() {
        lifecycleScope.launch {
            // This waits 250 ms after the map is ready before the splash is released. It runs in
            // lifecycleScope, so it is cancelled if the activity is destroyed before the delay
            // ends.
            delay(250L)
            // The map is shown, so the splash screen may go away
            splash.setKeepOnScreenCondition { false }
            binding.viewLaunch.removeWithAnimation()
            binding.root.setBackgroundColor(
                ContextCompat.getColor(this@MainActivity, R.color.midnight)
            )
        }
    }

    internal fun onBootCompleted() {
        updateMenuButtonVisibility(true)
        setScanButtonState(false)
        mSharedViewModel.onBootCompleted()
        showPassOfferBanner()
    }

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith(
            "super.overridePendingTransition(0, 0)",
            "com.weltatia.sp_reservations.activities.base.BaseActivity",
        ),
    )
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // The arguments are ignored and 0, 0 is always passed, so every transition through this
        // override has no animation.
        super.overridePendingTransition(0, 0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onCreate handles the launch intent. Intents delivered later to the running instance
        // arrive here.
        handleDeepLinkAndPushNotification(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate, or the splash screen is not
        // applied to this activity. The keep condition stays true until onMapReady replaces it.
        splash = installSplashScreen()
        // Keep the splash screen until the map is ready
        splash.setKeepOnScreenCondition { true }
        super.onCreate(savedInstanceState)
        // A weak reference keeps consentActivity from holding this activity alive.
        consentActivity.setIConsentActivity(WeakReference(this))
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addMapFragment(getString(R.string.menu_option_ride))
        initComposeView()
        setScanButtonState(true)
        negativeBalanceBehavior =
            LockableBottomSheetBehavior.from(binding.layoutNegativeBalance).apply {
                addBottomSheetCallback(bottomSheetCallback)
                @Suppress("DEPRECATION")
                isGestureInsetBottomIgnored = true
            }

        // After the activity is recreated, any restored negative balance panel is removed instead
        // of being shown again.
        savedInstanceState?.let {
            removeNegativeBalance()
        }

        mSharedViewModel.maxActiveReservationsPerGroupLD
            .observe(this, maxActiveReservationsPerGroupObserver)

        progressDialog = ProgressDialog(this)
        mViewModel.setCheckPassOfferBanner(true)
        setupNavigationView()
        initializeObservers()
        initializeClickListeners()
        // The default margin is stored once here so it can be restored later.
        addPaymentMethodDefaultBottomMargin =
            resources.getDimensionPixelSize(R.dimen.add_payment_method_button_bottom_margin)
        handleDeepLinkAndPushNotification(intent)
    }

    /**
     * Property initializers run during construction, so this callback already exists when onCreate
     * attaches it, even though it is declared below onCreate.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // SETTLING shows the progress dialog. Every other listed state, including the
                // start of a drag, dismisses it and removes the negative balance panel.
                BottomSheetBehavior.STATE_SETTLING -> {
                    progressDialog.show()
                }

                BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.STATE_COLLAPSED,
                BottomSheetBehavior.STATE_HALF_EXPANDED,
                BottomSheetBehavior.STATE_HIDDEN,
                BottomSheetBehavior.STATE_DRAGGING,
                -> {
                    progressDialog.dismiss()
                    removeNegativeBalance()
                }
            }
        }

        override fun onSlide(p0: View, p1: Float) {
            //Unused
        }
    }

    override fun onDestroy() {
        // Listeners are detached before super.onDestroy so that no callbacks reach the torn-down
        // views.
        binding.drawerLayout.removeDrawerListener(drawerLayoutListener)
        negativeBalanceBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        super.onDestroy()
        mViewModel.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An open drawer takes the first back press, and the fragment stack is left as it is.
        if (binding.drawerLayout.isDrawerVisible(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (supportFragmentManager.backStackEntryCount == 1) {
            this.finish()
        } else {
            onBackPressedDispatcher.onBackPressed()
            mViewModel.onBackPressed()
        }
    }

    override fun selectMenuItem(menuOption: MenuOption) {
        binding.drawerLayout.closeDrawers()
        replaceNeededFragment(menuOption)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (supportFragmentManager.findFragmentById(
            R.id.layout_negative_balance,
        ) as? NegativeBalanceFragment)?.onActivityResult(
            requestCode,
            resultCode,
            data,
        )
        (supportFragmentManager.findFragmentById(
            R.id.fr_group_ride_in_progress,
        ) as? GroupRideInProgressFragment)?.onActivityResult(
            requestCode,
            resultCode,
            data,
        )
    }

    private fun initComposeView() {
        binding.apply {
            viewPassOffer.setContent {
                AddPassView()
            }
            viewActivePass.setContent {
                ActivePassView()
            }
            viewSidewalksWarning.setContent {
                RodeSidewalksWarning()
            }
            viewReservationEndedByFaultWarning.setContent {
                ReservationEndedByFaultWarning()
            }
        }
    }
}
