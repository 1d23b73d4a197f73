package com.weltatia.sp_reservations.activities.main

import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.databinding.ActivityMainBinding
import com.weltatia.sp_reservations.enums.Passes
import com.weltatia.sp_reservations.enums.ZoneIndex
import com.weltatia.sp_reservations.models.ActiveReservationWrapper
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.models.NegativeBalancePayoffResult
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views_utils.LockableBottomSheetBehavior
import com.weltatia.sp_reservations.widget.ShowReceiptDialog
import com.weltatia.sp_reservations.widget.dialog_fullscreen.ProgressDialog
import com.weltatia.superreservations.handlers.LogoutReason
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.wrapper.ReservationWrapper
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

class MainActivity : BaseActivity<MainViewModel>(), MenuItemAdapter.IMenuItemClickListener,
    IConsentActivity {

    /**
     * The factory runs only when no MainViewModel is retained for this activity, so
     * application.isLocationEnabled is read once then and is not re-read after a configuration
     * change. The positional arguments must keep the constructor's order, and each get() is
     * resolved from Koin at that moment.
     */
    override val mViewModel: MainViewModel by viewModels(
        factoryProducer = {
            MainViewModelFactory(
                this,
                application.isLocationEnabled,
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                analytics,
                get(),
                get()
            )
        })

    /**
     * Uses the default factory, so the ViewModel needs a constructor the default factory can call.
     */
    override val mSharedViewModel: HomeActivitySharedViewModel by viewModels()

    /**
     * Scoped to this activity, so activityViewModels() in any of its fragments returns this same
     * instance.
     */
    val negativeBalanceSharedViewModel: NegativeBalancePayOffViewModel by viewModels()

    /**
     * Created on first use, not when the activity is constructed.
     */
    override val consentActivity: ConsentActivityHelper by lazy {
        ConsentActivityHelper(this)
    }

    override val braze: BrazeInAppMessageManager by inject()

    /**
     * The factory lambda runs on first access, after all property initializers, so it can use
     * remoteConfig even though remoteConfig is declared further down.
     */
    private val consentViewModel: ConsentViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            ConsentViewModelFactory(
                application,
                get(),
                remoteConfig,
                get(),
                this.lifecycleScope
            )
        })

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    private lateinit var screenTag: String

    private var progressDialog: ProgressDialog? = null
    private var receiptDialog: ShowReceiptDialog? = null

    /**
     * Injected lazily, so Koin resolves it on first access rather than during construction.
     */
    private val remoteConfig: RemoteConfigUtils by inject()
    private var negativeBalanceBehavior: LockableBottomSheetBehavior<View>? = null

    /**
     * Starts false, so the negative balance sheet cannot be hidden until this is set.
     */
    private var canHideNegativeBalance: Boolean = false

    private lateinit var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback
    private lateinit var drawerLayoutListener: DrawerLayout.DrawerListener

    private var splash: SplashScreen? = null
    private var oldAppDialogShown: Boolean = false

    /**
     * The Activity Result API requires launchers to be registered before the activity reaches
     * STARTED, so these lateinit launchers must be assigned early in the lifecycle.
     */
    private lateinit var settingsResultCallback: ActivityResultCallback<ActivityResult>
    private lateinit var settingsResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var permissionResultCallback: ActivityResultCallback<Map<String, Boolean>>
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Stays 0 until it is assigned.
     */
    private var addPaymentMethodDefaultBottomMargin: Int = 0
    private var firstBonus: Int? = null
    private var showingTermsAndConditionsDialog: Boolean = false

    private val retryApiCallDialogUseCase: RetryApiCallDialogUseCase by inject()

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private lateinit var dismissPassOfferRunnable: Runnable

    private lateinit var wifiApiErrorObserver: Observer<Int>

    private lateinit var settingsLauncher: ActivityResultLauncher<Intent>
    private lateinit var loginFlowLauncher: ActivityResultLauncher<Intent>
    private lateinit var walletLauncher: ActivityResultLauncher<Intent>
    private lateinit var startTripLauncher: ActivityResultLauncher<Intent>
    private lateinit var ageVerificationLauncher: ActivityResultLauncher<Intent>
    private lateinit var hostAgreementLauncher: ActivityResultLauncher<Intent>
    private lateinit var endTripLauncher: ActivityResultLauncher<Intent>
    private lateinit var passesActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Keeping each Observer in a field gives one stable instance, and LiveData.removeObserver only
     * detaches the exact instance that was registered.
     */
    private lateinit var authorizationObserver: Observer<Boolean>
    private lateinit var messagesObserver: Observer<FleetMessage>
    private lateinit var walletBalanceObserver: Observer<Float>
    private lateinit var isRideZoneObserver: Observer<ZoneIndex>
    private lateinit var showFirstBonusBannerObserver: Observer<Boolean>
    private lateinit var emailVerificationObserver: Observer<Boolean>
    private lateinit var minimumVersionObserver: Observer<Boolean>
    private lateinit var recommendedVersionObserver: Observer<Boolean>
    private lateinit var isExplicitConsentObserver: Observer<SingleEvent<Boolean>>
    private lateinit var showUpdatedTermsAndConditionsOrPrivacyPolicyObserver: Observer<Int>
    private lateinit var isEmeaFleetObserver: Observer<SingleEvent<Boolean>>
    private lateinit var isPassesEnabledObserver: Observer<Pair<Boolean, Passes>>
    private lateinit var passOfferObserver: Observer<SingleEvent<Boolean>>
    private lateinit var showPassesDeepLinkObserver: Observer<SingleEvent<Int>>
    private lateinit var openMenuObserver: Observer<SingleEvent<Unit>>
    private lateinit var endTripObserver: Observer<SingleEvent<EndTripData>>
    private lateinit var reservationEndedExternallyObserver: Observer<SingleEvent<Pair<ReservationWrapper<*>, ReservationType>>>
    private lateinit var checkPermissionAndStartObserver: Observer<SingleEvent<Unit>>
    private lateinit var latestRideInProgressObserver: Observer<SingleEvent<ActiveReservationWrapper>>
    private lateinit var logoutReasonObserver: Observer<SingleEvent<LogoutReason>>
    private lateinit var mainButtonStateObserver: Observer<MainButtonState>
    private lateinit var updateRefreshButtonVisibilityObserver: Observer<SingleEvent<Pair<Int, Boolean>>>
    private lateinit var hideNegativeBalanceObserver: Observer<SingleEvent<Unit>>
    private lateinit var updateCurrencyObserver: Observer<SingleEvent<String>>
    private lateinit var setRequiredIxrerexLevelObserver: Observer<SingleEvent<AgeVerificationData>>
    private lateinit var updateFirstCardBonusLDObserver: Observer<SingleEvent<Int>>
    private lateinit var onPassOffersUpdatedObserver: Observer<SingleEvent<List<PassOffer>>>
    private lateinit var maxActiveReservationsPerGroupObserver: Observer<Int>
    private lateinit var updateCurrentRequiredAgreementPacketObserver: Observer<SingleEvent<String>>
    private lateinit var updateFleetMessagesObserver: Observer<SingleEvent<FleetMessage>>
    private lateinit var locationUpdateObserver: Observer<SingleEvent<Location>>
    private lateinit var bottomSheetsCollapsedObserver: Observer<SingleEvent<Unit>>
    private lateinit var groupRideButtonEnabledObserver: Observer<Boolean>
    private lateinit var setScootersAvailableObserver: Observer<SingleEvent<Boolean>>
    private lateinit var launchReportIssuePrefilledObserver: Observer<SingleEvent<String>>
    private lateinit var setScanButtonMarginBottomLDObserver: Observer<SingleEvent<Int>>
    private lateinit var successfulNegativeBalancePaymentObserver: Observer<SingleEvent<NegativeBalancePayoffResult>>
    private lateinit var updateShadowBottomMarginObserver: Observer<SingleEvent<Unit>>
    private lateinit var blockScreenObserver: Observer<SingleEvent<Boolean>>
    private lateinit var mapClickObserver: Observer<Unit>

    private lateinit var groupReceiptLauncher: ActivityResultLauncher<Intent>

}
