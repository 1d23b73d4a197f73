/*
 * Runs the app's home screen: a map fragment with scan and group-ride buttons, a side menu drawer,
 * single and group trip-in-progress panes, a negative-balance bottom sheet, and Compose banners
 * for passes and ride warnings. Almost all state comes from MainViewModel, SharedMainViewModel and
 * NegativeBalanceSharedViewModel, through LiveData observers registered in onCreate and flows
 * collected in initStateFlow. Most of these events arrive wrapped in SingleEvent, and the
 * observers skip events already marked handled. Child screens (scan, end trip, wallet, login,
 * passes, age verification, host agreement, settings) are started through activity result
 * launchers, whose result codes lead into the trip start, trip end, receipt and error paths.
 * Location access decides whether the map or a location-request fragment is shown, and connection
 * changes rebuild the menu and are passed on to hosted fragments.
 */
package com.weltatia.sp_reservations.activities.main

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.GravityCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.braze.Braze
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.ContentActivity
import com.weltatia.sp_reservations.activities.age_verification.AgeVerificationActivity
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.ConsentActivityImpl
import com.weltatia.sp_reservations.activities.consent.ConsentViewModel
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.end_reservation.EndTripActivity
import com.weltatia.sp_reservations.activities.group_ride_agreement.HostAgreementActivity
import com.weltatia.sp_reservations.activities.history.HistoryActivity
import com.weltatia.sp_reservations.activities.login.LoginActivity
import com.weltatia.sp_reservations.activities.main.SharedMainViewModel.SharedMainState.ShowGroupTrip
import com.weltatia.sp_reservations.activities.main.SharedMainViewModel.SharedMainState.ShowSingleTrip
import com.weltatia.sp_reservations.activities.passes.PassesActivity
import com.weltatia.sp_reservations.activities.process_trip.ProcessTripActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.activities.settings.SettingsActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.databinding.ActivityMainBinding
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.enums.Passes
import com.weltatia.sp_reservations.enums.ZoneIndex
import com.weltatia.sp_reservations.extensions.getScreenSize
import com.weltatia.sp_reservations.extensions.getSettingsIntent
import com.weltatia.sp_reservations.extensions.isFullLocationPermissionGranted
import com.weltatia.sp_reservations.extensions.isMissingCameraPermission
import com.weltatia.sp_reservations.extensions.isPhoneLocationTurnedOn
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.extensions.removeFragment
import com.weltatia.sp_reservations.extensions.replaceFragment
import com.weltatia.sp_reservations.extensions.replaceFragmentWithAnimation
import com.weltatia.sp_reservations.extensions.requestLocation
import com.weltatia.sp_reservations.extensions.shouldShowUIForCameraPermissionRequest
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.fragments.base.BaseFragment
import com.weltatia.sp_reservations.fragments.group_ride.GroupRideInProgressFragment
import com.weltatia.sp_reservations.fragments.map.MapFragment
import com.weltatia.sp_reservations.fragments.negative_balance.NegativeBalanceFragment
import com.weltatia.sp_reservations.fragments.negative_balance.NegativeBalanceSharedViewModel
import com.weltatia.sp_reservations.fragments.request_location.RequestLocationAccessFragment
import com.weltatia.sp_reservations.fragments.trip.progress.TripInProgressFragment
import com.weltatia.sp_reservations.models.ActiveReservationWrapper
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.models.IxrerexLevel
import com.weltatia.sp_reservations.models.MenuItem
import com.weltatia.sp_reservations.models.NegativeBalancePayoffResult
import com.weltatia.sp_reservations.push.ClickActionTypes
import com.weltatia.sp_reservations.remote_config.IRemoteConfig
import com.weltatia.sp_reservations.use_cases.retry_api_call_dialog.IRetryApiCallDialogUseCase
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.sp_reservations.utils.getPassTimeRemaining
import com.weltatia.sp_reservations.utils.getPassTitle
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.isPassValid
import com.weltatia.sp_reservations.utils.toLatLng
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.ButtonWithLoader
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.views_utils.LockableBottomSheetBehavior
import com.weltatia.sp_reservations.widget.ShowReceiptDialog
import com.weltatia.sp_reservations.widget.dialog_fullscreen.ProgressDialog
import com.weltatia.sp_reservations.workers.SyncFcmTokenWorker
import com.weltatia.sp_reservations.workers.SyncTripHistoryWorker
import com.weltatia.superreservations.extensions.getParcelableArrayExtraValue
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.handlers.LogoutReason
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Message
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.wrapper.GroupReservationWrapper
import com.weltatia.superreservations.wrapper.ReservationWrapper
import com.weltatia.superreservations.wrapper.SingleReservationWrapper
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements IMenuItemClickListener so taps in the custom navigation view arrive in
 * selectMenuItem. Implements IConsentActivity so ConsentActivityImpl, which receives a weak
 * reference to this activity in onCreate, can call back into handleExplicitConsent and
 * acceptPacket.
 */
class MainActivity : BaseActivity<MainViewModel>(), MenuItemAdapter.IMenuItemClickListener, IConsentActivity {

    public override val mViewModel: MainViewModel by viewModel()
    /**
     * SharedMainViewModel holds the single and group trip state that checkTripState reads on
     * resume. It also emits the map-related events that initializeObservers subscribes to.
     */
    internal val mSharedViewModel: SharedMainViewModel by viewModel()
    override val consentViewModel: ConsentViewModel by viewModel()
    private val negativeBalanceSharedViewModel: NegativeBalanceSharedViewModel by viewModel()
    private val consentActivity: ConsentActivityImpl by inject()


    /**
     * Kept internal, unlike most injected members here, so code outside this class in the same
     * module can reach the retry dialog use case.
     */
    internal val retryApiCallDialogUseCase: IRetryApiCallDialogUseCase by inject()
    private val braze: IBrazeHelper by inject()

    /**
     * Gate for drawerLayoutListener: the first drawer state change after arming collapses the
     * negative-balance sheet and clears this flag. It is set back to true 200 ms after the sheet
     * reaches STATE_EXPANDED, and cleared by showNegativeBalance so the drawer does not
     * immediately close a sheet that was just requested.
     */
    private var canHideNegativeBalance = true
    /**
     * First-card bonus in minor currency units, stored by updateFirstBonusMessage and null until
     * then. Banners divide it by 100, so 250 shows as 2.50. showFirstBonusBanner falls back to 500
     * (shown as 5.00) when it is null, while the wallet launches pass 0.
     */
    private var firstBonus: Int? = null
    /**
     * Prevents a second terms or privacy dialog from being stacked when the LiveData re-emits
     * while one is open. Both dialog buttons clear it.
     */
    private var showingTermsAndConditionsDialog = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted by showPassOfferBanner to hide the pass offer after the remote-config duration.
     * onDestroy removes it so it cannot run after the activity is gone.
     */
    private val dismissPassOfferRunnable = Runnable { setPassOfferViewVisibility(false) }

    /**
     * Keeps the minimum-version dialog to one instance. Tapping its button clears the flag, so a
     * later emission can show it again.
     */
    private var oldAppDialogShown = false
    private val remoteConfig: IRemoteConfig by inject()

    private val wifiApiErrorObserver = Observer<Int> {
        // INVISIBLE rather than GONE keeps the refresh button's space in the layout. The emitted
        // value is not used.
        binding.refreshMap.visibility = View.INVISIBLE
    }

    private val settingsResultCallback = ActivityResultCallback<ActivityResult> {
        // Runs when the user returns from system settings. Age verification resumes only if the
        // camera permission is now granted; otherwise nothing happens.
        if (!isMissingCameraPermission()) {
            mViewModel.continueAgeVerification()
        }
    }

    private val settingsResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            settingsResultCallback
        )

    private val permissionResultCallback = ActivityResultCallback<Map<String, Boolean>> { permissions ->
        if (permissions.containsKey(Manifest.permission.CAMERA)) {
            when {
                permissions[Manifest.permission.CAMERA] == true -> mViewModel.continueAgeVerification()
                !shouldShowUIForCameraPermissionRequest() -> showCameraAccessDialog()
                else -> cameraAccessRequiredDialog()
            }
        }
    }

    private val requestPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(RequestMultiplePermissions(), permissionResultCallback)

    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            StartActivityForResult()
        ) { result ->
            if (result != null && result.resultCode == RESULT_OK) {
                mViewModel.signOut()
            }
        }

    private val loginFlowLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            StartActivityForResult()
        ) { result ->
            when (result?.resultCode) {
                // Existing user signed in: the user state is rechecked, then boot runs with the
                // rider and profile parcelables from the result. Boot is skipped when the result
                // carries no data.
                RESULT_OK -> {
                    mViewModel.checkUserState()
                    result.data?.let { data ->
                        mViewModel.boot(
                            data.getParcelableExtraValue(
                                "com.weltatia.sp_reservations.EXTRA_RIDER", Rider::class.java
                            ),
                            data
                                .getParcelableExtraValue(
                                    "com.weltatia.sp_reservations.EXTRA_USER_PROFILE",
                                    UserProfileResponse::class.java
                                )

                        )
                    }
                }
                // New account: the user state is rechecked, then the wallet is offered. The
                // payment flag defaults to true both when the extra is missing and when there is
                // no data at all. Any other result code, such as a cancel, does nothing.
                RESULT_FIRST_USER -> {
                    mViewModel.checkUserState()
                    continueWithNewUser(result.data?.getBooleanExtra("com.weltatia.sp_reservations.SHOW_PAYMENT_AFTER_REGISTRATION", true) ?: true)
                }
            }
        }

    private val walletLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result?.resultCode == RESULT_OK) {
                val paymentWasAdded = result.data?.getBooleanExtra("com.weltatia.sp_reservations.PAYMENT_WAS_ADDED", false) ?: false
                if (paymentWasAdded) {
                    val message = getString(R.string.payment_method_added_without_age_verification_message)
                    FiveSecondsToast.showSuccessWithIcon(this, message, fiveSecondsToastYOffset)
                }
            }
        }

    private val groupReceiptLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result.resultCode == 100) {
                launchReportIssuePrefilled("tapping_report_issue_receipt", null)
            }
        }

    private val startTripLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            when (result?.resultCode) {
                200 -> onSingleReservationStarted(result)
                300 -> onGroupReservationStarted(result)
                RESULT_CANCELED -> onScanResultCanceled(result)
                100 -> onScanResultAgeVerificationError()
                101 -> onScanResultRequiredQuiz(result)
                else -> binding.frTripInProgress.visibility = View.GONE
            }
        }

    private val ageVerificationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result?.resultCode == RESULT_OK) {
                // A completed verification refreshes the user so the main button state can move
                // past the age-verification step.
                mViewModel.updateUser()
            }
        }

    private val hostAgreementLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result?.resultCode == RESULT_OK) {
                // Accepting the host agreement goes straight into a scan in group mode; any other
                // result leaves the home screen as it is.
                startScan(reservationType = ReservationType.GROUP_RESERVATION)
            }
        }

    private val endTripLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            val tripFragment = getTripInProgressFragment()
            // The trip fragment's loader is removed for every result code, before the code is
            // inspected.
            tripFragment?.removeLoader()

            when (result.resultCode) {
                // Ending the trip failed with a parking problem. showTripInProgressView does
                // nothing while the trip fragment is still attached, so it only restores the view
                // if the fragment was removed; the error text, if present, is shown in an alert.
                300 -> {
                    result.data?.let { data ->
                        showTripInProgressView(data)
                        data.getStringExtra("com.weltatia.sp_reservations.RESERVATION_END_FAILED_ERROR")?.let { error ->
                            showAlert(getString(R.string.parking_error_title), error, R.string.got_it)
                        }
                    }
                }

                // General failure. A specific error text other than the generic API message goes
                // to errorString and returns. No data, no error text, or the generic text all end
                // in notifyGeneralOrWiFiError.
                1 -> {
                    result.data?.let { data ->
                        showTripInProgressView(data)
                        data.getStringExtra("com.weltatia.sp_reservations.RESERVATION_END_FAILED_ERROR")?.let { error ->
                            if (error != getString(R.string.api_error_generic_message)) {
                                mViewModel.errorString.value = error
                                return@registerForActivityResult
                            }
                        }
                    }
                    mViewModel.notifyGeneralOrWiFiError()
                }

                // Trip ended. setupScreenAfterTrip only acts while mViewModel.isTripInProgress is
                // true, and it runs before the view model is told the ride ended. The receipt and
                // the fault check come last.
                RESULT_OK -> {
                    hideTripInProgressView()
                    setupScreenAfterTrip()
                    mViewModel.onRideEnded()

                    getReceiptAndCheckForParkingPhoto(result)
                }
            }
        }

    private val passesActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // The active pass from the result replaces the stored one, including with null
                // when the extra is absent, and the derived pass data is then refreshed.
                mViewModel.activePassResponse = (result.data?.getParcelableExtraValue("com.weltatia.sp_reservations.fragments.passes.passes_list.ACTIVE_PASS",
                    ActivePassResponse::class.java))
                mViewModel.updateDataAfterInitializeActivePassResponse()
            }
        }

    private val authorizationObserver = Observer<Boolean> { isAuthorizedUser ->

        if (isAuthorizedUser) {
            // Each emission of true enqueues both one-time workers, one syncing the FCM token and
            // one syncing trip history.
            WorkManager.getInstance(this).enqueue(
                listOf(
                    OneTimeWorkRequest.Builder(SyncFcmTokenWorker::class.java).build(),
                    OneTimeWorkRequest.Builder(SyncTripHistoryWorker::class.java).build()
                )
            )
        }

        // Pops the back stack down to the map entry; flag 0 keeps that entry itself.
        supportFragmentManager.popBackStack(this.getString(R.string.menu_option_ride), 0)
        binding.customNavigationView.updateMenuItems(if (isAuthorizedUser) getMenuForAuthorizedUser() else getMenuForNotAuthorizedUser())
        (supportFragmentManager.findFragmentByTag(getString(R.string.menu_option_ride)) as? MapFragment)?.let {
            it.updateSettings()
            it.updateVehicleInfo()
            // The report-issue button on the map appears only for a signed-in user whose boot has
            // completed.
            it.updateReportIssueButtonVisibility(isAuthorizedUser && isBootCompleted)
        }

        if (!isAuthorizedUser) {
            hideFirstBonusBanner()
        }
    }

    private val messagesObserver = Observer<FleetMessage?> { message ->
        if (message != null) {
            showFleetMessage(message)
        } else {
            hideFleetMessageLayout()
        }
    }

    private val walletBalanceObserver = Observer<Float> { balance ->
        if (mViewModel.isAuthorizedUser.value == true) {
            // Formats the balance with two decimals in the wallet currency into the menu's total
            // string. Emissions for signed-out users are ignored.
            val walletBalance = getString(R.string.total_usd, getSumWithCurrency(mViewModel.walletCurrency, balance, 2))
            logDebug(this, "wallet balance is updated $walletBalance")
            binding.customNavigationView.updateWalletValue(walletBalance)
        }
    }

    private val isRideZoneObserver = Observer<ZoneIndex> {
        // The scan button is re-enabled and the main button made visible before the zone decides
        // whether a scan starts.
        onScanButtonEnabledStateChanged(true)

        binding.btnMain.apply {
            isClickable = true
            visibility = View.VISIBLE
        }

        // DEFAULT zone starts the scan without a dialog.
        if (it == ZoneIndex.DEFAULT) {
            startScan(reservationType = ReservationType.SINGLE_RESERVATION)
            return@Observer
        }

        // Any zone value other than DEFAULT and NO_RIDING uses the outside-operational texts.
        val isNoRidingZone = it == ZoneIndex.NO_RIDING

        val dialogMessage = if (isNoRidingZone) {
            R.string.start_ride_no_riding_zone_dialog_message
        } else {
            R.string.start_ride_outside_operational_zone_dialog_message
        }

        val positiveButtonText = if (isNoRidingZone) {
            R.string.start_ride_no_riding_zone_dialog_positive
        } else {
            R.string.start_ride_outside_operational_zone_dialog_positive
        }

        val negativeButtonText = if (isNoRidingZone) {
            R.string.start_ride_no_riding_zone_dialog_negative
        } else {
            R.string.start_ride_outside_operational_zone_dialog_negative
        }

        // Only the positive button starts the scan. The dialog is not cancelable, so the rider
        // must pick one of the two buttons.
        val positiveBtnListener = DialogInterface.OnClickListener { dialog, _ ->
            startScan(reservationType = ReservationType.SINGLE_RESERVATION)
            dialog.dismiss()
        }

        showAlert(
            message = dialogMessage,
            positiveButton = positiveButtonText,
            negativeButton = negativeButtonText,
            dialogListener = positiveBtnListener,
            isCancelable = false
        )
    }

    private val showFirstBonusBannerObserver = Observer<Boolean?> { shouldShow ->
        if (shouldShow != null && shouldShow && (firstBonus ?: 0) > 0 && mViewModel.isAuthorizedUser.value == true) {
            showFirstBonusBanner()
        } else {
            hideFirstBonusBanner()
        }
    }

    private val emailVerificationObserver = Observer<Boolean> { isEmailVerified ->
        if (mViewModel.isAuthorizedUser.value == true) {
            binding.customNavigationView.updateEmailVerificationStatus(isEmailVerified)
        }
    }

    private val minimumVersionObserver = Observer<Boolean> { isBelowMinimumVersion ->
        if (isBelowMinimumVersion) {
            showUpdateAppDialog()
        }
    }

    private val recommendedVersionObserver = Observer<Boolean> { isBelowRecommendedVersion ->
        if (isBelowRecommendedVersion) {
            showUseRecommendVersionDialog()
        }
    }

    private val isExplicitConsentObserver = Observer<SingleEvent<Boolean>> { singleEvent ->
        if (!singleEvent.isValueWasHandled && singleEvent.value == true) {
            handleExplicitConsent()
        }
    }

    private val showUpdatedTermsAndConditionsOrPrivacyPolicyObserver = Observer<Int> {
        if (!showingTermsAndConditionsDialog) {
            showingTermsAndConditionsDialog = true
            // The analytics event is sent once per dialog shown, because the guard above blocks
            // repeats.
            logAnalyticsEventUseCase.invoke("event_privacy_policy_popup")

            // 1: terms and privacy policy updated, 2: terms only, otherwise privacy policy only
            fun getStringId(showPacketTermsAndConditionsOrPrivacyPolicy: Int): Int {
                return when (showPacketTermsAndConditionsOrPrivacyPolicy) {
                    1 -> R.string.update_t_and_c_and_privacy_title
                    2 -> R.string.update_t_and_c_title
                    else -> R.string.update_privacy_title
                }
            }

            showAlert(-1, message = getStringId(it),
                positiveButton = R.string.i_agree,
                negativeButton = R.string.learn_more,
                dialogListener = DialogInterface.OnClickListener { dialog, _ ->
                    showingTermsAndConditionsDialog = false
                    dialog.dismiss()
                    // The packet is accepted only when the rider agrees.
                    acceptPacket()
                    logAnalyticsEventUseCase.invoke("event_privacy_policy_got_it")
                },
                negativeDialogListener = DialogInterface.OnClickListener { dialog, _ ->
                    openExternalUrl(
                        getString(R.string.terms_and_conditions_and_privacy_policy_url),
                        getString(R.string.learn_more))
                    showingTermsAndConditionsDialog = false
                    dialog.dismiss()
                    logAnalyticsEventUseCase.invoke("event_privacy_policy_learn_more")
                },
                isCancelable = false)
        }
    }

    private val isEmeaFleetObserver = Observer<SingleEvent<Boolean>> { singleEvent ->
        if (!singleEvent.isValueWasHandled && mViewModel.isAuthorizedUser.value == true) {
            val isEmeaFleet = singleEvent.value ?: false
            binding.customNavigationView.emeaFleet = isEmeaFleet
        }
    }

    private val isPassesEnabledObserver = Observer<Pair<Boolean, Passes>> { singleEvent ->
        if (mViewModel.isAuthorizedUser.value != true) return@Observer
        // first tells whether passes are enabled and second gives the pass type. Disabled passes
        // become Passes.NONE, which drops the PASSES item from every menu builder.
        binding.customNavigationView.passType = if (singleEvent.first) singleEvent.second else Passes.NONE
    }

    private val passOfferObserver = Observer<SingleEvent<Boolean>> { showPassOffer ->
        if (showPassOffer.value == true) {
            showPassOfferBanner()
        }
    }

    private val showPassesDeepLinkObserver = Observer<SingleEvent<Int>> { singleEvent ->
        singleEvent.value.let { value ->
            when (value) {
                2 -> showPassScreen()
                1 -> showPassOfferBanner()
            }
        }
    }

    private val openMenuObserver = Observer<SingleEvent<Unit>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        // Marked handled before acting, so a re-delivered event cannot open the drawer twice.
        singleEvent.isValueWasHandled = true
        openMenu()
    }

    private val endTripObserver = Observer<SingleEvent<EndTripData>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        // A null payload is skipped. Only single reservations lead to EndTripActivity.
        val data = singleEvent.value ?: return@Observer
        onEndingTrip(data.reservationWrapper, data.reservationType, data.isFinishRequestNeeded)
    }

    private val reservationEndedExternallyObserver = Observer<SingleEvent<Pair<ReservationWrapper<*>, ReservationType>>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        // Passes the reservation and its type to reservationEndedExternally, which acts only while
        // the single-trip view is visible.
        singleEvent.value?.let { reservationEndedExternally(it.first, it.second) }
    }

    private val checkPermissionAndStartObserver = Observer<SingleEvent<Unit>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.isValueWasHandled = true
        checkPermissionAndStart()
    }

    /**
     * Group rides are shown only when the wrapper holds a GroupReservationWrapper. Other kinds are
     * handled only while no single-trip view is visible: pending-funds reservations open
     * ProcessTripActivity, ongoing single reservations go to the shared view model, and anything
     * else is ignored.
     */
    private val latestRideInProgressObserver = Observer<SingleEvent<ActiveReservationWrapper>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { activeReservation ->

            when (activeReservation) {
                is ActiveReservationWrapper.GroupRide -> {
                    val reservation = (activeReservation.reservation as? GroupReservationWrapper)?.reservation
                    reservation?.let { groupRide ->
                        onGroupRideInProgress(groupRide)
                        mSharedViewModel.onGroupRideInProgress(groupRide)
                    }
                }

                else -> {
                    if (!tripInProgressVisible()) {
                        when (activeReservation) {
                            is ActiveReservationWrapper.PendingFundsReservationWrapper -> onPendingReservation(activeReservation.reservation)
                            is ActiveReservationWrapper.OngoingReservationWrapper -> {
                                (activeReservation.reservation as? SingleReservationWrapper)?.let {
                                    mSharedViewModel.onReservationInProgress(it.reservation)
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    private val logoutReasonObserver = Observer<SingleEvent<LogoutReason>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        // Falls back to the generic logout message when the event carries no reason.
        showAlert(getString(R.string.logout_title), singleEvent.value?.reason ?: getString(R.string.logout_message))
    }

    private val mainButtonStateObserver = Observer<MainButtonState> {
        setupMainButton(it)
    }

    private val updateRefreshButtonVisibilityObserver = Observer<SingleEvent<Pair<Int, Boolean>>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        // first is the View visibility constant and second tells whether the loader should show.
        singleEvent.value?.let { updateRefreshMapButtonVisibility(it.first, it.second) }
    }

    private val hideNegativeBalanceObserver = Observer<SingleEvent<Unit>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.isValueWasHandled = true
        hideNegativeBalance()
    }

    private val updateCurrencyObserver = Observer<SingleEvent<String>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { updateCurrency(it) }
    }

    private val setRequiredIxrerexLevelObserver = Observer<SingleEvent<AgeVerificationData>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { setIxrerexLevel(it) }
    }

    private val updateFirstCardBonusLDObserver = Observer<SingleEvent<Int>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { updateFirstBonusMessage(it) }
    }

    private val onPassOffersUpdatedObserver = Observer<SingleEvent<List<PassOffer>>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        onPassOffersUpdated(singleEvent.value)
    }

    /**
     * Registered in onCreate before initializeObservers and forwarded unchanged to the main view
     * model.
     */
    private val maxActiveReservationsPerGroupObserver = Observer<Int> { maxCount ->
        mViewModel.onMaxActiveReservationsPerGroupCount(maxCount)
    }

    private val updateCurrentRequiredAgreementPacketObserver = Observer<SingleEvent<String>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        updateCurrentRequiredAgreementPacket(singleEvent.value)
    }

    private val updateFleetMessagesObserver = Observer<SingleEvent<FleetMessage>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        updateFleetMessages(singleEvent.value)
    }

    private val locationUpdateObserver = Observer<SingleEvent<Location>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { onLocationUpdate(it) }
    }

    private val bottomSheetsCollapsedObserver = Observer<SingleEvent<Unit>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.isValueWasHandled = true
        bottomSheetsCollapsed()
    }

    private val groupRideButtonEnabledObserver = Observer<Boolean> { shouldEnable ->
        setupGroupRideButton(shouldEnable)
    }

    private val setScootersAvailableObserver = Observer<SingleEvent<Boolean>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { setScootersAvailable(it) }
    }

    private val launchReportIssuePrefilledObserver = Observer<SingleEvent<String>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { launchReportIssuePrefilled(it) }
    }

    private val setScanButtonMarginBottomLDObserver = Observer<SingleEvent<Int>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let(::setScanButtonMarginBottom)
    }

    private val successfulNegativeBalancePaymentObserver = Observer<SingleEvent<NegativeBalancePayoffResult>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { onSuccessfulNegativeBalancePayment(it.isFromSideMenu, it.reservationType) }
    }



    private val updateShadowBottomMarginObserver = Observer<SingleEvent<Unit>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        updateShadowBottomMargin()
    }

    private val blockScreenObserver = Observer<SingleEvent<Boolean>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        // A null value unblocks the screen.
        blockScreen(singleEvent.value ?: false)
    }



    private val mapClickObserver = Observer<Unit?> { clickEvent ->
        if (clickEvent != null) setPassOfferViewVisibility(false)
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(view: View, value: Float) {
            // Moves the shadow with the sheet's slide fraction, so it follows the sheet's top edge
            // while dragging.
            applyShadowBottomMargin(value)
        }

        override fun onStateChanged(view: View, state: Int) {
            when(state) {
                // Collapsed or hidden: the negative-balance fragment is removed, the shadow
                // hidden, and the home buttons restored through bottomSheetsCollapsed.
                BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                    removeNegativeBalance()
                    binding.shadow.visibility = View.GONE
                    bottomSheetsCollapsed()
                }

                // Expanded: the shadow is pinned at full height, the drawer gate is re-armed 200
                // ms later, and the buttons and pass views are hidden.
                BottomSheetBehavior.STATE_EXPANDED -> {
                    applyShadowBottomMargin(1f)
                    binding.shadow.visibility = View.VISIBLE
                    binding.root.postDelayed({  canHideNegativeBalance = true }, 200)
                    bottomSheetsExpanded()
                }
            }
        }
    }

    private val drawerLayoutListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit

        override fun onDrawerOpened(drawerView: View) = Unit

        override fun onDrawerClosed(drawerView: View) = Unit

        // Any drawer state change, such as the start of a drag, collapses the negative-balance
        // sheet once per arming of canHideNegativeBalance.
        override fun onDrawerStateChanged(newState: Int) {
            if (canHideNegativeBalance) {
                canHideNegativeBalance = false
                hideNegativeBalance()
            }
        }
    }



    /**
     * Installed in onCreate with a keep-on-screen condition of true; onMapReady switches the
     * condition to false.
     */
    private lateinit var splash: SplashScreen

    lateinit var binding: ActivityMainBinding

    override val screenTag: String? = null


    private lateinit var progressDialog: ProgressDialog


    private var negativeBalanceBehavior: LockableBottomSheetBehavior<View>? = null
    private var addPaymentMethodDefaultBottomMargin: Int = 0


    /**
     * Recomputed on each read, so it follows the main button's current height. With a 150 px
     * button and offset22 at 44 px, the toast sits 194 px from its edge.
     */
    private val fiveSecondsToastYOffset: Int
        get() = (binding.btnMain.height + resources.getDimension(R.dimen.offset22)).toInt()

    /**
     * Order: the shared view model resumes first, then the location check shows the map or the
     * permission fragment, then a missing trip view is restored before the main view model
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        mSharedViewModel.onResume(this)
        checkPermissionAndStart()
        checkTripState()
        mViewModel.onResume()
        // For signed-out users the scan button leaves its loading state (unless a trip is in
        // progress), the menu button shows and the shared view model is told.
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
        get() = mViewModel.isBootCompleted()

    override suspend fun initStateFlow() {
        // Both collectors start when the lifecycle reaches CREATED and are cancelled when it falls
        // below it. They run in separate launches because each collect suspends.
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            launch {
                collectBootState()
            }

            launch {
                collectSharedMainState()
            }
        }
    }

    private fun onPendingReservation(reservationWrapper: ReservationWrapper<*>) {
        // Without a reservation id nothing is started. Otherwise the main button shows its loader
        // until ProcessTripActivity returns through startTripLauncher.
        val id = reservationWrapper.getId()
        if (id != null) {
            setMainButtonLoading(true)
            startTripLauncher.launch(
                ProcessTripActivity.getIntent(this, id, reservationWrapper.isLockToEnabled())
            )
        }
    }

    internal fun onMapReady() {
        // Runs in lifecycleScope, so the delay and the splash release are cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            delay(250L)
            // The map is shown, so the splash screen may go away
            splash.setKeepOnScreenCondition { false }
            binding.viewLaunch.removeWithAnimation()
            binding.root.setBackgroundColor(
                ContextCompat.getColor(this@MainActivity, R.color.midnight)
            )
        }
    }

    /**
     * Brings back the menu button, sets the scan button out of its loading state, and checks
     * whether the pass offer may be shown.
     */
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
        // Whatever animations are requested, the transition is replaced with none.
        super.overridePendingTransition(0, 0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to the running activity go through the same push and deep-link
        // handling that onCreate applies to the starting intent.
        handleDeepLinkAndPushNotification(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen is called before super.onCreate, as the splash screen library
        // requires.
        splash = installSplashScreen()
        // Keep the splash screen until the map is ready
        splash.setKeepOnScreenCondition { true }
        super.onCreate(savedInstanceState)
        consentActivity.iConsentActivity = WeakReference(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // addMapFragment executes its transaction at once, so the map fragment can be found by its
        // tag right after this line.
        addMapFragment(getString(R.string.menu_option_ride))
        initComposeView()
        setScanButtonState(true)
        // isGestureInsetBottomIgnored stops the sheet from adding the system gesture inset to its
        // peek height.
        negativeBalanceBehavior =
            LockableBottomSheetBehavior.from<View>(binding.layoutNegativeBalance).apply {
                addBottomSheetCallback(bottomSheetCallback)
                @Suppress("DEPRECATION")
                isGestureInsetBottomIgnored = true
            }

        // After recreation, any restored negative-balance fragment is removed so the sheet starts
        // empty.
        savedInstanceState?.let {
            removeNegativeBalance()
        }

        mSharedViewModel.maxActiveReservationsPerGroupLD
            .observe(this, maxActiveReservationsPerGroupObserver)

        progressDialog = ProgressDialog(this)
        // Marks that the pass offer banner check is wanted for this launch; the flag is read by
        // the view model.
        mViewModel.checkPassOfferBanner = true
        setupNavigationView()
        initializeObservers()
        initializeClickListeners()
        addPaymentMethodDefaultBottomMargin =
            resources.getDimensionPixelSize(R.dimen.add_payment_method_button_bottom_margin)
        // Runs last, after the observers and launchers are ready, so a push action can open other
        // screens right away.
        handleDeepLinkAndPushNotification(intent)
    }


    override fun onDestroy() {
        // Listeners and the pending banner runnable are detached before super.onDestroy; the view
        // model is told afterwards.
        binding.drawerLayout.removeDrawerListener(drawerLayoutListener)
        negativeBalanceBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        mainHandler.removeCallbacks(dismissPassOfferRunnable)
        super.onDestroy()
        mViewModel.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes an open drawer first. With only the map left on the back stack the activity
        // finishes; otherwise the dispatcher pops and the view model is told.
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
        // Closes the drawer before acting on the chosen option.
        binding.drawerLayout.closeDrawers()
        replaceNeededFragment(menuOption)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from the older requestCode path are passed on to the negative-balance and
        // group-ride fragments when they occupy their containers.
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
        // Each ComposeView gets content that reads view model state, so the banners appear and
        // hide without further calls from the activity.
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

    @Composable
    private fun AddPassView() {
        // The host view's background is set during composition, so a hidden offer leaves an empty
        // view with no background.
        val showView by mViewModel.passOfferAdViewVisibilityState.collectAsState()
        if (showView) {
            binding.viewPassOffer.background = ContextCompat.getDrawable(
                this@MainActivity,
                R.drawable.bg_pass_offer
            )
            Column(
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 4.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only the first offer is shown. With no offer the title is empty and the price
                // falls back to 0.
                val passOffer = mViewModel.passOffersListLD.value?.firstOrNull()
                Text(
                    text = LocalContext.current.getString(
                        R.string.get_pass_offer,
                        passOffer?.let { offer -> offer.getPassTitle() }.orEmpty()
                    ),
                    color = colorResource(id = R.color.midnight),
                    fontSize = 16.sp,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium
                )

                // Prices are in minor units: a price of 1299 becomes 12.99. plus(0f) turns the
                // price into a float before dividing.
                Text(
                    text = getSumWithCurrency(
                        currencyCode = passOffer?.currency,
                        value = passOffer?.price?.plus(0f)?.div(100f) ?: 0f,
                        2),
                    color = colorResource(id = R.color.midnight),
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Normal
                )
            }
        } else {
            binding.viewPassOffer.background = null
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Composable
    private fun ActivePassView() {
        // Nothing is composed unless the active pass has an offer that isPassValid accepts.
        val activePassResponse by mViewModel.activePassState.collectAsState()
        activePassResponse?.passOffer?.let {
            if (it.isPassValid()) {
                // While a single trip is visible the pass is handed to the trip fragment instead,
                // and both home pass views are hidden.
                if (tripInProgressVisible()) {
                    updateTripInProgressWithActivePass()
                } else {
                    setPassOfferViewVisibility(false)
                    setActivePassViewVisibility(true)
                    val expanded by mViewModel.activePassViewExpandedState.collectAsState()

                    val padding16XInPx = with(LocalDensity.current) { 16.dp.roundToPx() }
                    val density = LocalDensity.current
                    // The card is 247 dp tall when expanded and 78 dp when collapsed, plus 16 dp
                    // at the top. At a density of 2.0 an expanded card gives 32 + 494 = 526 px as
                    // the starting offset.
                    val activePassViewHeight = when {
                        expanded -> {
                            with(density) { 247.dp.roundToPx() }
                        }

                        else -> {
                            with(density) { 78.dp.roundToPx() }
                        }
                    }

                    val activePassViewTopOffset = padding16XInPx + activePassViewHeight
                    val activePassViewW = with(density) { 75.dp.roundToPx() }
                    // Starts at the computed offset and is replaced by the measured height plus
                    // top once onSizeChange reports a layout.
                    var activePassViewRealH by remember { mutableIntStateOf(activePassViewTopOffset) }
                    // The background drawable is turned into a bitmap again on each recomposition,
                    // using the current measured height.
                    val bitmap =
                        ContextCompat.getDrawable(
                            this@MainActivity,
                            R.drawable.bg_active_pass_view
                        )?.toBitmap(
                            width = activePassViewRealH,
                            height = activePassViewW
                        )?.asImageBitmap()!!
                    // visible is always true here; tapping passes the current expanded value to
                    // changePassViewState.
                    AnimatedVisibility(
                        modifier = Modifier.clickable(
                            onClick = {
                                mViewModel.changePassViewState(expanded)
                            }),
                        visible = true,
                    ) {
                        ActivePassView(
                            expanded = expanded,
                            bitmap = bitmap,
                            activePassViewTop = padding16XInPx,
                            onSizeChange = { height, top ->
                                activePassViewRealH = height + top
                            },
                            activePassResponseState = activePassResponse
                        )
                    }
                }
            }
        }
    }

    /**
     * The pass card: the background image with the collapsed or expanded body animated over it.
     */
    @Composable
    private fun AnimatedVisibilityScope.ActivePassView(
        expanded: Boolean,
        bitmap: ImageBitmap,
        activePassViewTop: Int,
        onSizeChange: (Int, Int) -> Unit,
        activePassResponseState: ActivePassResponse?
    ) {
        val endPadding = with(LocalDensity.current) { 16.dp.roundToPx() }
        val viewWidth = remember { mutableIntStateOf(0) }
        // rememberUpdatedState lets the content built once by ActivePassVisibilityContent read the
        // latest expanded flag and pass without being rebuilt.
        val expandedState = rememberUpdatedState(expanded)
        val activePass = rememberUpdatedState(activePassResponseState)
        // Each size change reports the measured height together with the fixed top offset, which
        // the caller adds together.
        Box(modifier = Modifier.onSizeChanged { onSizeChange(it.height, activePassViewTop) }) {
            // ActivePassVisibilityContent returns content that is then called with this
            // AnimatedVisibilityScope.
            ActivePassVisibilityContent(
                bitmap,
                viewWidth,
                endPadding,
                expandedState,
                this@MainActivity,
                activePass
            )(this@ActivePassView)
        }
    }


    @Composable
    fun ExpandedActivePass(response: ActivePassResponse?) {
        val ridesRemaining = response?.ridesRemaining
        // A null ride count means the pass has no ride limit. Otherwise the plural resource
        // formats it, so 3 picks the plural form with 3 filled in.
        val ridesRemainingString = if (ridesRemaining != null) {
            resources.getQuantityString(R.plurals.passes_rides_remaining, ridesRemaining, ridesRemaining)
        } else {
            getString(R.string.unlimited_rides)
        }
        // The remaining time is null when there is no response, and the format string receives
        // that null.
        val title = getString(R.string.time_remaining, response?.let { it.getPassTimeRemaining(this) })
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 14.dp, end = 14.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                text = "$title ($ridesRemainingString)",
                color = colorResource(id = R.color.midnight),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp
            )
            Text(
                text = response?.let { it.getPassTitle(true) } ?: "",
                color = colorResource(id = R.color.midnight_60),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 18.sp
            )
        }
    }

    @Composable
    fun CollapsedActivePass() {
        // Fixed text only; the collapsed card shows no data from the pass.
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 14.dp, end = 14.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(id = R.string.pass),
                color = colorResource(id = R.color.midnight),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp
            )
            Text(
                text = stringResource(id = R.string.passes_active),
                color = colorResource(id = R.color.midnight_60),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 18.sp
            )
        }
    }

    @Composable
    fun RodeSidewalksWarning() {
        val rodeOnSidewalks = mViewModel.rodeOnSidewalks.collectAsState()
        val reservationEndedByFault = mViewModel.reservationEndedByFault.collectAsState()

        // The sidewalk analytics event is sent whenever this composable recomposes with a fault
        // reason, the sidewalk flag set and no trip in progress.
        if (reservationEndedByFault.value != null && rodeOnSidewalks.value && !mViewModel.isTripInProgress) {
            logsSideWalkMessageShown()
        }

        // Only the sidewalk flag controls whether this card shows.
        LatestReservationWarning(
            visible = rodeOnSidewalks.value,
            message = stringResource(R.string.sidewalk_ride_warning),
            hasOkButton = true
        )
    }

    @Composable
    fun LatestReservationWarning(
        visible: Boolean,
        message: String,
        hasOkButton: Boolean
    ) {
        MaterialTheme {
            Column(verticalArrangement = Arrangement.Bottom) {
                // The card slides in from its own full height below while expanding from the top,
                // and leaves the same way in reverse.
                AnimatedVisibility(
                    visible = visible,
                    enter = slideInVertically(initialOffsetY = { it })  +
                            expandVertically(expandFrom = Alignment.Top),
                    exit = slideOutVertically(targetOffsetY = { it })  +
                            shrinkVertically(shrinkTowards = Alignment.Top)
                ) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 20.dp)
                            .padding(bottom = 70.dp),
                        shape = RoundedCornerShape(12.dp),
                        elevation = 0.dp
                    ) {
                        Row(
                            modifier = Modifier
                                .background(colorResource(R.color.navigation_color))
                                .padding(14.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                modifier = Modifier.weight(1f),
                                text = message,
                                color = colorResource(id = R.color.midnight),
                                fontSize = 16.sp,
                                lineHeight = 22.sp
                            )

                            // Only the sidewalk warning passes true; tapping Ok opens
                            // ReservationSuccessActivity.
                            if (hasOkButton) {
                                Spacer(modifier = Modifier.width(27.dp))
                                Column {
                                    Text(
                                        text = "Ok",
                                        color = colorResource(id = R.color.midnight),
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Right,
                                        lineHeight = 22.sp,
                                        modifier = Modifier.clickable {
                                            startActivity(
                                                Intent(
                                                    this@MainActivity,
                                                    ReservationSuccessActivity::class.java
                                                )
                                            )
                                        }
                                    )
                                }
                            }
                        }
                    }

                }
            }
        }


    }

    @Composable
    fun ReservationEndedByFaultWarning() {
        val reservationEndedByFault = mViewModel.reservationEndedByFault.collectAsState()

        // The fault text is both the trigger and the message; a null text hides the card.
        LatestReservationWarning(
            visible = reservationEndedByFault.value != null,
            message = reservationEndedByFault.value ?: "",
            hasOkButton = false
        )
    }

    private fun logsSideWalkMessageShown() {
        // Tags the event with the latest reservation id from the view model.
        logAnalyticsEventUseCase.invoke(
            "display_sidewalk_message",
            Properties().apply {
                putValue(
                    "reservation_id", mViewModel.latestReservationId
                )
            })
    }

    private fun openMenu() {
        // Tells the view model whether the main button was visible when the menu was opened.
        mViewModel.onSideMenuOpening(binding.btnMain.visibility == View.VISIBLE)
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    private fun handleDeepLinkAndPushNotification(intent: Intent) {
        // Push and deep-link actions are ignored for signed-out users.
        if (!mViewModel.isUserAuthorized()) {
            return
        }
        handlePushClickEvent(
            intent.getStringExtra("com.weltatia.sp_reservations.CLICK_ACTION"),
            intent.getStringExtra("com.weltatia.sp_reservations.CLICK_ACTION_DATA"))
    }

    private fun scanShortcodeFromExternal(deepLinkScooterCode: String) {
        // The scooter code only fills in the scan screen (isPrefillOnly) and is always treated as
        // a single reservation.
        startScan(
            scooterCode = deepLinkScooterCode,
            isPrefillOnly = true,
            reservationType = ReservationType.SINGLE_RESERVATION
        )
    }



    // EndTripActivity callback
    private fun onEndingTrip(reservationWrapper: ReservationWrapper<*>, reservationType: ReservationType, isNeedFinishRequest: Boolean) {
        // Only single reservations open EndTripActivity; for any other type this method does
        // nothing. The reservation is cast to Reservation for the intent.
        if (reservationType == ReservationType.SINGLE_RESERVATION) {
            endTripLauncher.launch(EndTripActivity.getIntent(this, (reservationWrapper.reservation as Reservation), isNeedFinishRequest))
        }
    }

    private fun onGroupRideEnded() {
        // Shared by both public overloads: the view model is told first, then the group UI is
        // removed.
        mViewModel.onGroupRideEnded()
        removeGroupRideUI()
    }

    internal fun onGroupRideEnded(errorMessage: String?) {
        onGroupRideEnded()
        // Without an error text the generic short-code title is shown in a toast at the top.
        val message = errorMessage
            ?: getString(R.string.generic_error_short_code_title)
        FiveSecondsToast.showErrorWithIconAtTop(
            this,
            message,
            fiveSecondsToastYOffset
        )
    }

    internal fun onGroupRideEnded(
        receipt: Receipt?,
        groupReservation: GroupReservation
    ) {
        onGroupRideEnded()
        // The group receipt opens only when a receipt was returned.
        receipt?.let { showGroupReceipt(it, groupReservation) }
    }

    private fun removeGroupRideUI() {
        // Home controls are restored before the group container is hidden and its fragment
        // removed.
        onTripInProgressFragmentGone()
        binding.frGroupRideInProgress.isVisible = false
        getGroupTripInProgressFragment()?.let { removeFragment(fragment = it) }
    }

    // Starting ScanActivity
    private fun startScan(
        shortCode: String? = null,
        scooterCode: String? = null,
        isPrefillOnly: Boolean = false,
        reservationType: ReservationType,
        reservationId: String? = null,
        guestPhoneNumber: String? = null
    ) {
        // Pass title and free-ride limit come from the active pass and are null without one. The
        // result comes back through startTripLauncher.
        startTripLauncher.launch(
            ScanActivity.getIntent(
                context = this,
                reservationType = reservationType,
                isPrefillOnly = isPrefillOnly,
                scooterCode = scooterCode,
                shortCode = shortCode,
                passTitle = mViewModel.activePassResponse?.getPassTitle(),
                freeRideLimit = mViewModel.activePassResponse?.passOffer?.passOfferType?.freeRideTimeLimit,
                reservationId = reservationId,
                guestPhoneNumber = guestPhoneNumber
            )
        )

    }

    private fun startGroupTrip(groupReservation: GroupReservation) {
        // Delegates to the shared view model; no UI is shown from here.
        mSharedViewModel.startGroupRide(groupReservation)
    }

    private fun startSingleTrip(singleReservation: Reservation) {
        mSharedViewModel.startSingleTrip(singleReservation)
    }

    // Closes the trip screen when the reservation was ended elsewhere
    private fun reservationEndedExternally(
        reservationWrapper: ReservationWrapper<*>,
        reservationType: ReservationType
    ) {
        // Acts only while the single-trip view is visible. EndTripActivity is then opened with the
        // finish-request flag false, and the screen is reset.
        if (!tripInProgressVisible()) {
            return
        }
        onEndingTrip(reservationWrapper, reservationType, isNeedFinishRequest = false)
        setupScreenAfterTrip()
    }


    fun showMap() {
        // The buttons stay hidden while the negative balance sheet is expanded
        if (!mViewModel.isTripInProgress && negativeBalanceBehavior?.state != BottomSheetBehavior.STATE_EXPANDED) {
            binding.btnMain.isVisible = true
            binding.refreshMap.isVisible = true
        }
        val tag = getString(R.string.menu_option_ride)
        // The map is re-added only when the tag is missing or no longer holds a MapFragment, for
        // example after showRequestLocationAccessFragment removed it.
        if (supportFragmentManager.findFragmentByTag(tag) !is MapFragment) {
            addMapFragment(tag)
        }
    }

    private fun addMapFragment(tag: String) {
        // No enter or exit animation. executePendingTransactions makes the fragment findable as
        // soon as this method returns.
        replaceFragmentWithAnimation(
            R.id.container,
            MapFragment.newInstance(),
            tag,
            0,
            0
        )
        supportFragmentManager.executePendingTransactions()
    }

    fun checkPermissionAndStart() {
        // If permissions are granted
        if (isFullLocationPermissionGranted() && isPhoneLocationTurnedOn()) {
            // A leftover location-request fragment is removed and its layout hidden before the map
            // is shown.
            supportFragmentManager.findFragmentById(R.id.layout_block)?.let {
                removeFragment(fragment = it)
                binding.layoutBlock.isGone = true
            }
            showMap()
        } else {
            // Reached when either the app permission or the device location setting is missing.
            showRequestLocationAccessFragment()
        }
    }

    private fun showRequestLocationAccessFragment() {
        // Returns early when the container already holds a RequestLocationAccessFragment.
        if (supportFragmentManager.findFragmentById(R.id.container) is RequestLocationAccessFragment) {
            return
        }
        binding.btnMain.isInvisible = true
        updateMenuButtonVisibility(isVisible = false)
        binding.refreshMap.isInvisible = true
        with(supportFragmentManager) {
            // The map fragment is removed and the back stack popped before the request fragment
            // goes into the block layout.
            findFragmentByTag(getString(R.string.menu_option_ride))?.let {
                beginTransaction().remove(it).commit()
                popBackStack()
            }
            replaceFragment(
                R.id.layout_block,
                RequestLocationAccessFragment()
            )
            binding.layoutBlock.isVisible = true
        }
    }

    fun getTripInProgressFragment(): TripInProgressFragment? {
        // Null when the single-trip container is empty or holds another fragment type.
        return supportFragmentManager.findFragmentById(R.id.fr_trip_in_progress) as? TripInProgressFragment
    }

    private fun getGroupTripInProgressFragment(): GroupRideInProgressFragment? {
        return supportFragmentManager.findFragmentById(R.id.fr_group_ride_in_progress) as? GroupRideInProgressFragment
    }

    internal fun onSingleTripStarted(reservation: Reservation) {
        // The view model is told the ride started at once, while the trip view is shown on the
        // next main-loop pass.
        mViewModel.onRideStarted()
        showTripInProgress {
            showTripInProgressView(reservation)
        }
    }


    private fun showTripInProgress(showProgressView: () -> Unit) {
        // Posted so it runs after the current work on the main thread, and skipped if the activity
        // is finishing by then. EXTRA_IN_TRIP is stored on the activity's own intent.
        mainHandler.post {
            if (isFinishing) return@post
            showProgressView()
            intent.putExtra("com.weltatia.sp_reservations.EXTRA_IN_TRIP", true)
            onTripInProgressFragmentVisible()
        }
    }

    private fun onTripInProgressFragmentGone() {
        // Reverses onTripInProgressFragmentVisible: buttons, menu and refresh return, the full
        // menu is rebuilt, and pass info is checked again.
        setBottomButtonsVisibility(View.VISIBLE)
        updateMenuButtonVisibility(isVisible = true)
        binding.refreshMap.isVisible = true
        setupGroupRideButton()
        binding.customNavigationView.updateMenuItems(getMenuForAuthorizedUser())
        checkPassInfo()
        setScanButtonState(isLoadingState = false)
    }

    private fun onTripInProgressFragmentVisible() {
        // Hides every home control and banner and switches the menu to the trip version, where
        // most items are disabled.
        setBottomButtonsVisibility(View.GONE)
        updateMenuButtonVisibility(isVisible = false)
        binding.refreshMap.isInvisible = true
        binding.lytFleetMessage.isVisible = false
        binding.firstBonusBanner.isVisible = false
        binding.customNavigationView.updateMenuItems(getMenuForAuthorizedUserInTrip())
        setActivePassViewVisibility(visible = false)
        setPassOfferViewVisibility(visible = false)
    }

    private fun onGroupRideInProgress(reservation: GroupReservation) {
        // onRideStarted runs even when the group view is already visible; everything after the
        // check runs only the first time.
        mViewModel.onRideStarted()
        if (binding.frGroupRideInProgress.isVisible) return
        onTripInProgressFragmentVisible()
        replaceFragment(
            R.id.fr_group_ride_in_progress,
            GroupRideInProgressFragment.newInstance(reservation)
        )
        binding.frGroupRideInProgress.isVisible = true
        // Executed at once so the fragment is attached before the next call that looks it up.
        supportFragmentManager.executePendingTransactions()
    }

    private fun setupScreenAfterTrip() {
        // Does nothing outside a trip. Otherwise it clears EXTRA_IN_TRIP, stops the shared
        // single-trip state and restores home controls.
        if (!mViewModel.isTripInProgress) return
        intent.putExtra("com.weltatia.sp_reservations.EXTRA_IN_TRIP", false)
        mSharedViewModel.stopSingleTrip()
        onTripInProgressFragmentGone()
    }

    private fun hideTripInProgressView() {
        binding.frTripInProgress.isGone = true
        getTripInProgressFragment()?.let {
            // Reservation updates stop before removal. The removal is executed at once, so
            // getTripInProgressFragment returns null afterwards and a later showTripInProgressView
            // can add a new fragment.
            it.stopReservationUpdate()
            removeFragment(fragment = it)
            supportFragmentManager.executePendingTransactions()
        }
    }

    private fun showTripInProgressView(intent: Intent) {
        // Reads the RESERVATION parcelable; a missing extra gives a fragment built with a null
        // reservation.
        showTripInProgressView(
            intent.getParcelableExtraValue(
                key = "com.weltatia.sp_reservations.RESERVATION",
                clazz = Reservation::class.java
            )
        )
    }

    private fun showTripInProgressView(singleReservation: Reservation?) {
        showTripInProgressView(
            TripInProgressFragment.newInstance(
                singleReservation,
                mViewModel.activePassResponse,
            )
        )
    }

    private fun showTripInProgressView(tripInProgressFragment: TripInProgressFragment) {
        // Skipped once the fragment manager has saved state, where a normal commit is not allowed,
        // and when a trip fragment is already attached, so a second one is never added.
        if (supportFragmentManager.isStateSaved || getTripInProgressFragment() != null) {
            return
        }

        binding.frTripInProgress.isVisible = true
        replaceFragment(
            R.id.fr_trip_in_progress,
            tripInProgressFragment
        )
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * The spacer is switched together with the two buttons, so the layout gap disappears when they
     * do.
     */
    private fun setBottomButtonsVisibility(visibility: Int) {
        binding.btnMain.visibility = visibility
        binding.btnGroupRide.visibility = visibility
        binding.spacer.visibility = visibility
    }

    private fun setupNavigationView() {
        binding.customNavigationView.setMenuItemClickListener(this)
    }

    private fun initializeObservers() {
        // Every observer uses this activity as lifecycle owner, so LiveData delivers only while it
        // is started and drops the observers when it is destroyed.
        mViewModel.apply {
            isAuthorizedUser.observe(this@MainActivity, authorizationObserver)
            mainButtonStateLiveData.observe(this@MainActivity, mainButtonStateObserver)
            fleetMessages.observe(this@MainActivity, messagesObserver)
            walletBalanceLiveData.observe(this@MainActivity, walletBalanceObserver)
            zoneIsRide.observe(this@MainActivity, isRideZoneObserver)
            showFirstBonusBanner.observe(this@MainActivity, showFirstBonusBannerObserver)
            emailVerificationStatus.observe(this@MainActivity, emailVerificationObserver)
            minimumVersion.observe(this@MainActivity, minimumVersionObserver)
            recommendedVersion.observe(this@MainActivity, recommendedVersionObserver)
            isExplicitConsent.observe(this@MainActivity, isExplicitConsentObserver)
            showUpdatedTermsAndConditionsOrPrivacyPolicy.observe(
                this@MainActivity,
                showUpdatedTermsAndConditionsOrPrivacyPolicyObserver
            )
            isEmeaFleet.observe(this@MainActivity, isEmeaFleetObserver)
            isPassesEnabled.observe(this@MainActivity, isPassesEnabledObserver)
            passOfferAvailableLD.observe(this@MainActivity, passOfferObserver)
            showPassesDeepLink.observe(this@MainActivity, showPassesDeepLinkObserver)
            openMenuLiveData.observe(this@MainActivity, openMenuObserver)
            endTripLiveData.observe(this@MainActivity, endTripObserver)
            reservationEndedExternallyLiveData.observe(
                this@MainActivity,
                reservationEndedExternallyObserver
            )
            checkPermissionAndStartLiveData.observe(
                this@MainActivity,
                checkPermissionAndStartObserver
            )
            latestRideInProgressLD.observe(this@MainActivity, latestRideInProgressObserver)
            wifiApiError.observe(this@MainActivity, wifiApiErrorObserver)
            logoutReasonMessage.observe(this@MainActivity, logoutReasonObserver)
            groupRideButtonEnabledLD.observe(this@MainActivity, groupRideButtonEnabledObserver)
        }
        mSharedViewModel.apply {
            updateRefreshMapButtonVisibilityLD.observe(
                this@MainActivity,
                updateRefreshButtonVisibilityObserver
            )
            hideNegativeBalanceLD.observe(this@MainActivity, hideNegativeBalanceObserver)
            updateCurrencyLD.observe(this@MainActivity, updateCurrencyObserver)
            setRequiredIxrerexLevelLD.observe(this@MainActivity, setRequiredIxrerexLevelObserver)
            updateFirstCardBonusLD.observe(this@MainActivity, updateFirstCardBonusLDObserver)
            onPassOffersUpdatedLD.observe(this@MainActivity, onPassOffersUpdatedObserver)
            updateCurrentRequiredAgreementPacketLD.observe(
                this@MainActivity,
                updateCurrentRequiredAgreementPacketObserver
            )
            updateFleetMessageLD.observe(this@MainActivity, updateFleetMessagesObserver)
            locationUpdateLD.observe(this@MainActivity, locationUpdateObserver)
            bottomSheetsCollapsedLD.observe(this@MainActivity, bottomSheetsCollapsedObserver)
            setScootersAvailableLD.observe(this@MainActivity, setScootersAvailableObserver)
            launchReportIssuePrefilledLD.observe(
                this@MainActivity,
                launchReportIssuePrefilledObserver
            )
            setScanButtonMarginBottomLD.observe(
                this@MainActivity,
                setScanButtonMarginBottomLDObserver
            )
            mapClickEvent.observe(this@MainActivity, mapClickObserver)
        }
        negativeBalanceSharedViewModel.apply {
            successfulNegativeBalancePaymentLD.observe(this@MainActivity, successfulNegativeBalancePaymentObserver)
            updateShadowBottomMarginLiveData.observe(this@MainActivity, updateShadowBottomMarginObserver)
            blockScreenLiveData.observe(this@MainActivity, blockScreenObserver)
        }
    }

    private fun initializeClickListeners() {
        binding.drawerLayout.addDrawerListener(drawerLayoutListener)
        binding.menuButton.setOnClickListener {
            openMenu()
        }
        // Tapping the offer hides it, opens the pass screen and tells the view model the offer was
        // used.
        binding.viewPassOffer.setOnClickListener {
            setPassOfferViewVisibility(false)
            showPassScreen()
            logAnalyticsEventUseCase("tapped_learn_more_pass_offer_banner")
            mViewModel.updatePassOfferValue()
        }
        binding.refreshMap.buttonWithLoaderListener = (object :
            ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                val currentFragment = supportFragmentManager.findFragmentByTag(getString(R.string.menu_option_ride))
                mViewModel.onRefreshMapButtonClick()

                // Without a MapFragment the click only notifies the main view model; no loader is
                // shown.
                if (currentFragment !is MapFragment) return

                // Keep the button's current size and margins, centered horizontally, while it shows the loader
                val layoutParams = binding.refreshMap.layoutParams as FrameLayout.LayoutParams
                val params = FrameLayout.LayoutParams(binding.refreshMap.width, binding.refreshMap.height)
                params.topMargin = layoutParams.topMargin
                params.leftMargin = layoutParams.leftMargin
                params.rightMargin = layoutParams.rightMargin
                params.bottomMargin = layoutParams.bottomMargin
                params.gravity = Gravity.CENTER_HORIZONTAL
                binding.refreshMap.layoutParams = params

                // State 1 shows the loader, then the shared view model starts the map refresh.
                binding.refreshMap.currentState = 1
                mSharedViewModel.onRefreshMapButtonClick()
            }
        })

        binding.btnFleetOk.setOnClickListener {
            // Records when the message was dismissed, which the view model can use to decide about
            // showing it again.
            mViewModel.hideFleetMessage(System.currentTimeMillis())
            hideFleetMessageLayout()
        }

        binding.addCardButton.setOnClickListener {
            // Passes the stored bonus, or 0, with the third argument true.
            walletLauncher.launch(WalletActivity.getIntent(this, firstBonus ?: 0, true))
        }
        binding.btnGroupRide.buttonWithLoaderListener = (object : ButtonWithLoader.IButtonWithLoaderListener {
            override fun buttonClicked() {
                // A negative balance opens the sheet for a group reservation; paying it off then
                // continues into the host agreement.
                if (mViewModel.isNegativeBalance) {
                    showNegativeBalance(false, ReservationType.GROUP_RESERVATION)
                } else {
                    onGroupRideButtonClicked()
                }
            }
        })
    }

    private fun onGroupRideButtonClicked() {
        logAnalyticsEventUseCase("click_home_group_rides")
        hostAgreementLauncher.launch(HostAgreementActivity.getIntent(this))
    }

    /**
     * Full menu for a signed-in user with no trip: every item enabled. PASSES appears only when a
     * pass type is set, and LINK_UP only outside EMEA fleets.
     */
    private fun getMenuForAuthorizedUser(): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                titleId = MenuOption.WALLET.title,
                enabled = true,
                value = getString(
                    R.string.total_usd,
                    getSumWithCurrency(mViewModel.walletCurrency, mViewModel.walletBalanceLiveData.value ?: 0f, 2)
                )
            )
        )
        if (binding.customNavigationView.passType != Passes.NONE) {
            items.add(
                MenuItem(
                    titleId = MenuOption.PASSES.title,
                    enabled = true,
                    value = binding.customNavigationView.passType
                )
            )
        }
        items.add(
            MenuItem(
                titleId = MenuOption.HISTORY.title,
                enabled = true
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.HELP.title,
                enabled = true
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.REPORT_ISSUE.title,
                enabled = true
            )
        )
        if (!binding.customNavigationView.emeaFleet) {
            items.add(
                MenuItem(
                    titleId = MenuOption.LINK_UP.title,
                    enabled = true
                )
            )
        }
        items.add(
            MenuItem(
                titleId = MenuOption.SETTINGS.title,
                enabled = true
            )
        )
        return items
    }

    /**
     * Same items and order as the signed-in menu, but only HELP and REPORT_ISSUE stay enabled
     * during a trip.
     */
    private fun getMenuForAuthorizedUserInTrip(): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                titleId = MenuOption.WALLET.title,
                enabled = false,
                value = getString(
                    R.string.total_usd,
                    getSumWithCurrency(mViewModel.walletCurrency, mViewModel.walletBalanceLiveData.value ?: 0f, 2)
                )
            )
        )
        if (binding.customNavigationView.passType != Passes.NONE) {
            items.add(
                MenuItem(
                    titleId = MenuOption.PASSES.title,
                    enabled = false,
                    value = binding.customNavigationView.passType
                )
            )
        }
        items.add(
            MenuItem(
                titleId = MenuOption.HISTORY.title,
                enabled = false
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.HELP.title,
                enabled = true
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.REPORT_ISSUE.title,
                enabled = true
            )
        )
        if (!binding.customNavigationView.emeaFleet) {
            items.add(
                MenuItem(
                    titleId = MenuOption.LINK_UP.title,
                    enabled = false
                )
            )
        }
        items.add(
            MenuItem(
                titleId = MenuOption.SETTINGS.title,
                enabled = false
            )
        )
        return items
    }

    /**
     * Also hides both pass views, so switching to the signed-out menu clears pass UI as a side
     * effect.
     */
    private fun getMenuForNotAuthorizedUser(): ArrayList<MenuItem> {
        setActivePassViewVisibility(false)
        setPassOfferViewVisibility(false)
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                titleId = MenuOption.HELP.title,
                enabled = true
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.JOIN.title,
                enabled = true
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.SIGN_IN.title,
                enabled = true
            )
        )
        return items
    }


    /**
     * Signed-out items with every entry disabled while offline.
     */
    private fun getMenuForNotAuthorizedUserOffline(): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                titleId = MenuOption.HELP.title,
                enabled = false
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.JOIN.title,
                enabled = false
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.SIGN_IN.title,
                enabled = false
            )
        )
        return items
    }

    /**
     * Signed-in items with every entry disabled while offline, including HELP and REPORT_ISSUE.
     */
    private fun getMenuForAuthorizedUserOffline(): ArrayList<MenuItem> {
        val items = arrayListOf<MenuItem>()
        items.add(
            MenuItem(
                titleId = MenuOption.WALLET.title,
                enabled = false,
                value = getString(
                    R.string.total_usd,
                    getSumWithCurrency(mViewModel.walletCurrency, mViewModel.walletBalanceLiveData.value ?: 0f, 2)
                )
            )
        )
        if (binding.customNavigationView.passType != Passes.NONE) {
            items.add(
                MenuItem(
                    titleId = MenuOption.PASSES.title,
                    enabled = false,
                    value = binding.customNavigationView.passType
                )
            )
        }
        items.add(
            MenuItem(
                titleId = MenuOption.HISTORY.title,
                enabled = false
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.HELP.title,
                enabled = false
            )
        )
        items.add(
            MenuItem(
                titleId = MenuOption.REPORT_ISSUE.title,
                enabled = false
            )
        )
        if (!binding.customNavigationView.emeaFleet) {
            items.add(
                MenuItem(
                    titleId = MenuOption.LINK_UP.title,
                    enabled = false
                )
            )
        }
        items.add(
            MenuItem(
                titleId = MenuOption.SETTINGS.title,
                enabled = false
            )
        )
        return items
    }

    private fun replaceNeededFragment(menuOption: MenuOption) {
        when (menuOption) {
            // Join and sign-in share the same login flow.
            MenuOption.JOIN, MenuOption.SIGN_IN -> signIn()
            MenuOption.WALLET -> {
                // With a negative balance the wallet item opens the balance sheet instead of the
                // wallet.
                if (mViewModel.isNegativeBalance) {
                    showNegativeBalance(true, ReservationType.SINGLE_RESERVATION)
                } else {
                    walletLauncher.launch(WalletActivity.getIntent(this))
                }
            }
            MenuOption.HISTORY -> startActivity(HistoryActivity.getIntent(this))
            MenuOption.REPORT_ISSUE -> {
                launchReportIssuePrefilled("tapping_report_issue_menu")
            }
            MenuOption.SETTINGS -> settingsLauncher.launch(SettingsActivity.getIntent(this))
            MenuOption.PASSES -> showPassScreen()
            else -> {
                startActivity(ContentActivity.getIntent(this, menuOption))
            }
        }
    }

    private fun signIn() {
        // Boot state is reset and the scan button set to loading before the login screen opens.
        resetBoot()
        setScanButtonState(true)
        loginFlowLauncher.launch(
            LoginActivity.getIntent(this, "JoinPhoneNumberFragment", Bundle())
        )
        logAnalyticsEventUseCase.invoke("sign_in_clicked")
        // 300 ms after the login screen is launched, the menu button is hidden and the shared view
        // model is told the login flow started.
        lifecycleScope.launch {
            delay(300)
            updateMenuButtonVisibility(false)
            mSharedViewModel.onLoginFlowStarted()
        }
    }

    private fun updateMenuButtonVisibility(isVisible: Boolean) {
        binding.menuButton.isVisible = isVisible
    }

    private fun resetBoot() {
        mViewModel.resetBoot()
        mSharedViewModel.resetBoot()
    }

    private fun checkTripState() {
        // On resume, restores trip UI when the view model reports a trip but no single-trip
        // fragment is attached. The shared state decides between single and group;
        // onGroupRideInProgress returns early if the group view is already visible.
        if (getTripInProgressFragment() == null && mViewModel.isTripInProgress) {
            if (mSharedViewModel.sharedMainState.value is ShowSingleTrip) {
                onSingleTripStarted((mSharedViewModel.sharedMainState.value as ShowSingleTrip).reservation)
            } else if (mSharedViewModel.sharedMainState.value is ShowGroupTrip) {
                onGroupRideInProgress((mSharedViewModel.sharedMainState.value as ShowGroupTrip).reservation)
            }
        }
    }

    private fun checkPassInfo() {
        // Pass views are refreshed only when no single trip is shown and a pass is active.
        if (tripInProgressVisible().not() && mViewModel.isPassActive) {
            updatePassViews()
        }
    }

    private fun updatePassViews() {
        // Hides the offer banner once the active pass takes its place.
        mViewModel.updateActivePass()
        setPassOfferViewVisibility(false)
    }

    private fun showPassScreen() {
        // An active pass always opens the passes screen. Without one, a negative balance opens the
        // sheet as if from the side menu; otherwise the passes screen opens with an empty list.
        if (mViewModel.isPassActive) {
            passesActivityLauncher.launch(
                PassesActivity.getIntent(
                    this,
                    mViewModel.activePassResponse,
                    ArrayList()
                )
            )
        } else if (mViewModel.isNegativeBalance) {
            showNegativeBalance(true)
        } else {
            passesActivityLauncher.launch(
                PassesActivity.getIntent(
                    this,
                    mViewModel.activePassResponse,
                    ArrayList()
                )
            )
        }
    }

    private fun showNegativeBalance(
        isFromSideMenu: Boolean = false,
        reservationType: ReservationType? = null
    ) {
        // Hides pass views and buttons and disarms the drawer gate before the fragment is added.
        logAnalyticsEventUseCase.invoke("negative_balance_screen")
        bottomSheetsExpanded()
        canHideNegativeBalance = false
        val fragment = NegativeBalanceFragment.getInstance(reservationType)
        supportFragmentManager
            .beginTransaction()
            .runOnCommit {
                fragment.showNegativeBalance(
                    abs(mViewModel.walletBalanceLiveData.value ?: 0f),
                    mViewModel.walletCurrency,
                    mViewModel.activeAndDefaultPaymentMethod,
                    isFromSideMenu
                )
                negativeBalanceBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
            .add(R.id.layout_negative_balance, fragment)
            .commit()
    }

    private fun setScanButtonState(isLoadingState: Boolean) {
        // A trip in progress forces the loading state: with isLoadingState false but
        // TripInProgress, the button still loads and scanning is disabled.
        val isButtonLoading =
            isLoadingState || mViewModel.mainButtonStateLiveData.value == MainButtonState.TripInProgress
        onScanButtonEnabledStateChanged(!isButtonLoading)
        setMainButtonLoading(isButtonLoading)
    }

    private fun setMainButtonLoading(isLoading: Boolean) {
        binding.btnMain.apply {
            // The button cannot be clicked while its loader shows.
            isClickable = !isLoading
            // 1 = loading, 2 = idle
            currentState = if (isLoading) 1 else 2
        }
    }

    private fun onStartQRCodeScan() {
        // Scanning is disabled in the shared view model without showing the loader, before the
        // view model starts the scan.
        onScanButtonEnabledStateChanged(false)
        setMainButtonLoading(false)
        mViewModel.onStartQRCodeScan()
    }

    private fun setScanButtonMarginBottom(bottomMargin: Int) {
        binding.apply {
            (lytBtnsContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                bottomMargin

            (viewActivePass.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                resources.getDimension(R.dimen.active_pass_bottom_margin).toInt() + bottomMargin

            (viewPassOffer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
                bottomMargin + resources.getDimension(R.dimen.active_pass_bottom_margin).toInt()
        }
    }

    private fun showFleetMessage(fleetMessage: FleetMessage) {
        // Skipped during trips. Otherwise the layout is moved down for the message before its text
        // is set.
        if (mViewModel.isTripInProgress) return
        binding.apply {
            setupLayoutParamsForFleetMessage()
            tvFleetMessage.text = fleetMessage.message
            // The OK button is shown unless the message is explicitly not dismissable
            btnFleetOk.isVisible = (fleetMessage.isDismissable != false).also { isVisible ->
                if (isVisible) {
                    lytFleetMessageBtns.isVisible = true
                }
            }

            btnFleetLearMore.apply {
                // Learn more shows only when there is a hyperlink; otherwise its click listener is
                // cleared.
                if (fleetMessage.hyperlink.isNullOrEmpty()) {
                    setOnClickListener(null)
                    isVisible = false
                } else {
                    isVisible = true
                    showMessage(fleetMessage)
                }
            }
            // The button row is hidden only when both buttons are gone.
            if (btnFleetLearMore.isGone && btnFleetOk.isGone) {
                lytFleetMessageBtns.isVisible = false
            }
        }
    }

    private fun setupLayoutParamsForFleetMessage() {
        binding.apply {
            (menuButton.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    resources.getDimensionPixelSize(R.dimen.menu_icon_with_curfew_margin_top)
            }
            (refreshMap.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    resources.getDimensionPixelSize(R.dimen.refresh_map_icon_with_curfew_margin_top)
            }
            lytFleetMessage.apply {
                isVisible = true
                (layoutParams as LinearLayout.LayoutParams).apply {
                    // The status bar offset applies only on Android 10 and lower; see
                    // getStatusBarHeight.
                    topMargin = getStatusBarHeight()
                }
            }
        }
    }

    private fun showMessage(fleetMessage: FleetMessage) {
        binding.apply {
            lytFleetMessageBtns.isVisible = true
            btnFleetLearMore.setOnClickListener {
                try {
                    // A dismissable message is recorded as dismissed and hidden before its link
                    // opens.
                    if (fleetMessage.isDismissable == true) {
                        mViewModel.hideFleetMessage(System.currentTimeMillis())
                        hideFleetMessageLayout()
                    }
                    openExternalUrl(
                        fleetMessage.hyperlink!!,
                        getString(R.string.learn_more)
                    )
                } catch (exception: NullPointerException) {
                    this@MainActivity.logDebug(exception.message)
                    FirebaseCrashlytics.getInstance()
                        .log("hiding fleet messages layout error: ${exception.message}")
                }
            }
        }
    }

    private fun hideFleetMessageLayout() {
        binding.apply {
            (menuButton.layoutParams as FrameLayout.LayoutParams).apply {
                // The buttons keep their lower position while the first-bonus banner is still
                // shown, because both banners use the same top area.
                topMargin =
                    resources.getDimensionPixelSize(
                        if (firstBonusBanner.isGone)
                            R.dimen.menu_icon_without_curfew_margin_top
                        else R.dimen.menu_icon_with_curfew_margin_top
                    )
            }
            (refreshMap.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    resources.getDimensionPixelSize(
                        if (firstBonusBanner.isGone)
                            R.dimen.refresh_map_icon_without_curfew_margin_top
                        else R.dimen.refresh_map_icon_with_curfew_margin_top
                    )
            }
            lytFleetMessage.isVisible = false
        }
    }

    private fun showFirstBonusBanner() {
        if (mViewModel.isTripInProgress) return
        binding.apply {
            // Does nothing while the banner is already visible, including its text.
            if (!firstBonusBanner.isVisible) {

                (menuButton.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin =
                        resources.getDimensionPixelSize(R.dimen.menu_icon_with_curfew_margin_top)
                }
                (refreshMap.layoutParams as FrameLayout.LayoutParams).apply {
                    topMargin =
                        resources.getDimensionPixelSize(R.dimen.refresh_map_icon_with_curfew_margin_top)
                }
                (firstBonusBanner.layoutParams as LinearLayout.LayoutParams).apply {
                    topMargin = getStatusBarHeight()
                }
                // The bonus is kept in minor currency units
                firstBonusMessage.text = getString(
                    R.string.first_bonus_message,
                    getSumWithCurrency(
                        mViewModel.ratePlanCurrency,
                        ((firstBonus ?: 500) / 100f),
                        2
                    )
                )

                // Made visible only after the margins and text are set.
                firstBonusBanner.isVisible = true
            }
        }
    }

    private fun hideFirstBonusBanner() {
        binding.apply {
            (menuButton.layoutParams as FrameLayout.LayoutParams).apply {
                // Mirrors hideFleetMessageLayout: the lower position stays while the fleet message
                // is still visible.
                topMargin =
                    resources.getDimensionPixelSize(
                        if (lytFleetMessage.isGone)
                            R.dimen.menu_icon_without_curfew_margin_top
                        else R.dimen.menu_icon_with_curfew_margin_top
                    )
            }
            (refreshMap.layoutParams as FrameLayout.LayoutParams).apply {
                topMargin =
                    resources.getDimensionPixelSize(
                        if (lytFleetMessage.isGone)
                            R.dimen.refresh_map_icon_without_curfew_margin_top
                        else R.dimen.refresh_map_icon_with_curfew_margin_top
                    )
            }
            firstBonusBanner.isVisible = false
        }
    }

    private fun getStatusBarHeight(): Int {
        // Above Android 10 no extra status bar offset is applied
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return 0
        }
        // On Android 10 and lower, reads the platform dimen named status_bar_height; if it is not
        // found the result stays 0.
        var result = 0
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun tripInProgressVisible(): Boolean {
        val tripInProgressFragment = getTripInProgressFragment()
        // All three must hold: the fragment exists, is added, and its container is visible.
        return tripInProgressFragment != null && tripInProgressFragment.isAdded && binding.frTripInProgress.isVisible
    }

    private fun continueWithNewUser(showPaymentAfterRegistration: Boolean = true) {
        // Opens the wallet on the payment step; without it the active pass view is simply hidden.
        if (showPaymentAfterRegistration) {
            walletLauncher.launch(
                WalletActivity.getIntent(
                    this,
                    showPayment = true
                )
            )
        } else {
            setActivePassViewVisibility(false)
        }
    }

    private fun updateFleetMessages(fleetMessages: FleetMessage?) {
        mViewModel.updateFleetMessages(fleetMessages)
    }

    private fun onLocationUpdate(location: Location) {
        mViewModel.onLocationUpdate(location.toLatLng())
    }

    private fun updateCurrentRequiredAgreementPacket(requiredAgreementPacket: String?) {
        mViewModel.currentRequiredAgreementPacket = requiredAgreementPacket
    }

    private fun setScootersAvailable(hasScooters: Boolean) {
        mViewModel.scootersAvailable = hasScooters
    }

    fun updateFirstBonusMessage(firstBonus: Int) {
        // Stores the bonus and rewrites the banner text, then applies the same rules as
        // showFirstBonusBannerObserver. A bonus of 1000 shows as 10.00.
        mViewModel.checkPaymentMethod()
        this.firstBonus = firstBonus
        binding.firstBonusMessage.text = getString(
            R.string.first_bonus_message,
            getSumWithCurrency(
                mViewModel.ratePlanCurrency,
                (firstBonus / 100f),
                2
            )
        )
        if (
            (firstBonus > 0) &&
            (mViewModel.showFirstBonusBanner.value == true) &&
            (mViewModel.isAuthorizedUser.value == true)
        ) {
            showFirstBonusBanner()
        } else {
            hideFirstBonusBanner()
        }
    }
    private fun checkShowingRateDialogFlow(receipt: Receipt, currentTime: Long) {
        // A missing duration counts as 0. When the view model allows the dialog, it is shown and
        // the time is recorded for the next check.
        if (mViewModel.checkShownDialogPossibility(receipt.duration ?: 0, currentTime)) {
            showRateFlow()
            mViewModel.updateRateDialogShownTime(currentTime)
        }
    }

    private fun setIxrerexLevel(ageVerificationData: AgeVerificationData) {
        mViewModel.onAgeVerificationData(ageVerificationData)
    }

    private fun onPassOffersUpdated(passOffers: List<PassOffer>?) {
        mViewModel.onPassOffersUpdated(passOffers)
    }

    private fun showRateFlow() {
        showAlert(
            R.string.rate_app_dialog_title,
            R.string.rate_app_dialog_message,
            R.string.rate_app_dialog_positive,
            R.string.rate_app_dialog_negative,
            { dialog, _ ->
                dialog.dismiss()
                try {
                    // The market link opens the store app; when no app handles it, the web store
                    // page is opened instead.
                    startActivity(rateIntentForUrl("market://details"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
                }
            }
        )
    }

    private fun rateIntentForUrl(url: String): Intent {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(String.format("%s?id=%s", url, "com.weltatia.link"))
        )
        // The store opens in its own task and document and is kept out of history.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        )
        return intent
    }

    private fun updateCurrency(currency: String) {
        // The new currency is stored before the menu is rebuilt, so wallet amounts use it.
        mViewModel.ratePlanCurrency = currency
        updateMenuItemsOnConnectionAvailable()

        if (binding.firstBonusBanner.visibility == View.VISIBLE) {
            showFirstBonusBanner()
        }
    }

    private fun updateRefreshMapButtonVisibility(visibility: Int, loading: Boolean = false) {
        with(binding.refreshMap) {
            // During a trip the refresh button stays GONE whatever visibility is requested.
            setVisibility(
                if (mViewModel.isTripInProgress) View.GONE
                else visibility
            )
            // 1 shows the loader, 2 hides it
            currentState = if (loading) 1 else 2
        }
    }

    /**
     * Cancelable, with no message (-1); the positive button opens the store.
     */
    private fun showUseRecommendVersionDialog() {
        showAlert(
            R.string.recommended_version_dialog_title,
            -1,
            R.string.recommended_version_dialog_positive,
            R.string.recommended_version_dialog_negative,
            { dialog, _ ->
                if (dialog != null) {
                    dialog.dismiss()
                }
                try {
                    startActivity(rateIntentForUrl("market://details"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
                }
            },
            true
        )
    }

    private fun showUpdateAppDialog() {
        // Not cancelable and with no negative button (-1), so the only way out is to open the
        // store.
        if (oldAppDialogShown) return

        oldAppDialogShown = true
        showAlert(
            R.string.minimum_version_dialog_title,
            R.string.minimum_version_dialog_message,
            R.string.minimum_version_dialog_positive,
            -1,
            { dialog, _ ->
                if (dialog != null) {
                    dialog.dismiss()
                }
                oldAppDialogShown = false
                try {
                    startActivity(rateIntentForUrl("market://details"))
                } catch (e: ActivityNotFoundException) {
                    startActivity(rateIntentForUrl("https://play.google.com/store/apps/details"))
                }
            },
            false
        )
    }

    fun applyShadowBottomMargin(value: Float = 1f) {
        if (binding.shadow.layoutParams is ViewGroup.MarginLayoutParams) {
            // The margin follows the slide fraction times the sheet height, minus offset24. For a
            // 0.5 slide on an 800 px sheet with offset24 at 48 px it gives 352 px.
            val bottomMargin =
                (value * binding.layoutNegativeBalance.height - resources.getDimension(R.dimen.offset24)).toInt()
            val p = binding.shadow.layoutParams as ViewGroup.MarginLayoutParams
            p.bottomMargin = bottomMargin
            binding.shadow.layoutParams = p
        }
    }

    override fun onConnectionLost() {
        // Runs on the UI thread because connection callbacks may arrive on another thread.
        runOnUiThread {
            onConnectionStateChanged(false)
            //update menu items
            binding.customNavigationView.updateMenuItems(
                if (mViewModel.isAuthorizedUser.value == true) getMenuForAuthorizedUserOffline() else getMenuForNotAuthorizedUserOffline()
            )
        }
    }

    override fun onConnectionAvailable() {
        // Both view models are notified on the calling thread before the UI is updated.
        mViewModel.onConnectionAvailable()
        mSharedViewModel.onConnectionAvailable()
        runOnUiThread {
            onConnectionStateChanged(true)
            //update menu items
            updateMenuItemsOnConnectionAvailable()
        }
    }

    private fun onConnectionStateChanged(connectionAvailable: Boolean) {
        with(binding) {
            onScanButtonEnabledStateChanged(connectionAvailable)

            // The offline banner shows while the connection is lost.
            offlineView.visibility = if (connectionAvailable) View.GONE else View.VISIBLE

            // The drawer is closed on every change, so menu items are never tapped while being
            // rebuilt.
            drawerLayout.closeDrawers()
            btnMain.setButtonEnabled(connectionAvailable)
            btnMain.background = ContextCompat.getDrawable(
                this@MainActivity, if (connectionAvailable) {
                    R.drawable.bg_btn_scan_enabled
                } else {
                    R.drawable.bg_btn_scan_disabled
                }
            )
            btnGroupRide.setButtonEnabled(connectionAvailable)
            refreshMap.apply {
                setButtonEnabled(connectionAvailable)
                setTypeFace(R.font.roboto_bold)
            }

        }
        //notify fragments
        supportFragmentManager.fragments.forEach {
            if (it is BaseFragment<*>) {
                if (connectionAvailable) {
                    it.onConnectionAvailable()
                } else {
                    it.onConnectionLost()
                }
            }
        }
    }

    private fun updateMenuItemsOnConnectionAvailable() {
        val isAuth = mViewModel.isAuthorizedUser.value == true
        //update menu items
        binding.customNavigationView.updateMenuItems(
            if (isAuth && mViewModel.isTripInProgress) {
                getMenuForAuthorizedUserInTrip()
            } else if (isAuth) {
                getMenuForAuthorizedUser()
            } else {
                getMenuForNotAuthorizedUser()
            }
        )
    }

    private fun onSuccessfulNegativeBalancePayment(isFromSideMenu: Boolean, reservationType: ReservationType?) {
        hideNegativeBalance()
        mViewModel.onSuccessfulNegativeBalancePayment()
        // A payment started from the side menu ends here. Otherwise the action the balance had
        // blocked continues: group rides go to the host agreement, everything else to the scan.
        if (isFromSideMenu) return
        if (reservationType == ReservationType.GROUP_RESERVATION) {
            onGroupRideButtonClicked()
        } else {
            onStartQRCodeScan()
        }
    }

    private fun updateShadowBottomMargin() {
        // Applies the full-expansion margin 500 ms later, using the sheet height at that time.
        binding.root.postDelayed({ applyShadowBottomMargin(1f) }, 500)
    }

    private fun blockScreen(blockScreen: Boolean) {
        with(binding) {
            // Disables the menu button, locks the drawer closed, disables every view under the
            // container and stops sheet swipes. hideNegativeBalance checks menuButton.isEnabled,
            // so it cannot collapse the sheet while the screen is blocked.
            menuButton.isEnabled = !blockScreen
            drawerLayout.setDrawerLockMode(if (blockScreen) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
            enableDisableViewGroup(container, !blockScreen)
        }
        negativeBalanceBehavior?.setSwipeEnabled(!blockScreen)
    }

    private fun enableDisableViewGroup(viewGroup: ViewGroup, enabled: Boolean) {
        val childCount = viewGroup.childCount
        // Walks all descendants depth-first; the container view itself keeps its state.
        for (i in 0 until childCount) {
            val view = viewGroup.getChildAt(i)
            view.isEnabled = enabled
            if (view is ViewGroup) {
                enableDisableViewGroup(view, enabled)
            }
        }
    }

    private fun onScanButtonEnabledStateChanged(enabled: Boolean) {
        mSharedViewModel.isScanEnabled = enabled
    }

    private fun setPassOfferViewVisibility(visible: Boolean) {
        // Visible only while the main button state is ScanAllowed, whatever is requested.
        mViewModel.setPassOfferViewVisibility(visible && userSetupIsCompleted())
    }

    private fun setActivePassViewVisibility(visible: Boolean) {
        binding.viewActivePass.visibility = if (visible && userSetupIsCompleted()) View.VISIBLE else View.GONE
    }

    private fun userSetupIsCompleted(): Boolean =
        mViewModel.mainButtonStateLiveData.value?.let { it == MainButtonState.ScanAllowed } ?: false

    private fun showPassOfferBanner() {
        val isShowable = mViewModel.isPassAdViewShowable()
        setPassOfferViewVisibility(isShowable)
        if (isShowable) {
            logAnalyticsEventUseCase.invoke("display_pass_widget_home")
            // Any pending hide is removed first, so only one timer runs and it restarts on each
            // show.
            mainHandler.removeCallbacks(dismissPassOfferRunnable)
            mainHandler.postDelayed(dismissPassOfferRunnable, remoteConfig.getShowPassBannerDuration())
        }
    }

    fun hideNegativeBalance() {
        // Collapses only when the sheet is not already collapsed and the screen is not blocked.
        if (negativeBalanceBehavior?.state != BottomSheetBehavior.STATE_COLLAPSED && binding.menuButton.isEnabled) {
            negativeBalanceBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            binding.shadow.visibility = View.GONE
        }
    }

    private fun showParkingBonus(bonus: Int, currency: String?) {
        binding.root.postDelayed(
            {
                // Runs 200 ms after the receipt dialog shows. The bonus is in minor units, so 150
                // shows as 1.50; zero shows a warning instead. The toast sits offset22 above the
                // bottom of the screen.
                val bool = bonus != 0
                logAnalyticsEventUseCase.invoke(if (bool) "bonus_awarded_incentivized_parking" else "bonus_not_awarded_incentivized_parking")
                val offset: Int = getScreenSize().y - resources.getDimensionPixelSize(R.dimen.offset22)
                if (bool) {
                    val sum = getString(R.string.parking_credit, getSumWithCurrency(currency, bonus / 100f, 2))

                    FiveSecondsToast.showSuccessWithIcon(this, sum, offset)
                } else {
                    val text = getString(R.string.no_parking_credit)

                    FiveSecondsToast.showWarning(this, text, offset)
                }
            }, 200
        )
    }

    private fun handlePushClickEvent(clickAction: String?, clickActionData: String?) {
        // Ignored while the rider is in a trip. Actions are compared case-insensitively, and
        // unknown actions do nothing.
        if (mViewModel.isRiderInATrip()) {
            return
        }
        if (!TextUtils.isEmpty(clickAction)) {
            if (clickAction.equals(ClickActionTypes.WALLET.type, ignoreCase = true)) {
                logAnalyticsEventUseCase.invoke("push_wallet")
                walletLauncher.launch(WalletActivity.getIntent(this))
            } else if (clickAction.equals(ClickActionTypes.PASSES.type, ignoreCase = true)) {
                logAnalyticsEventUseCase.invoke("push_passes")
                handlePassesDeepLink(clickActionData)
            } else if (clickAction.equals(ClickActionTypes.PROMO.type, ignoreCase = true)) {
                logAnalyticsEventUseCase.invoke("push_promo")
                walletLauncher.launch(WalletActivity.getIntent(this, 0, false, false, true, clickActionData))
            } else if (clickAction.equals(ClickActionTypes.URL.type, ignoreCase = true)) {
                clickActionData?.run {
                    // URLs under the two recognized hosts open in the app through openExternalUrl
                    // with the app name as title; any other URL goes to the system with
                    // ACTION_VIEW.
                    if (startsWith("https://www.company.example/") or startsWith("https://www.brand.example/")) {
                        openExternalUrl(clickActionData, getString(R.string.app_name))
                        logAnalyticsEventUseCase.invoke("push_internal_url")
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(clickActionData)
                        startActivity(intent)
                        logAnalyticsEventUseCase.invoke("push_external_url")
                    }

                }
            } else if (clickAction.equals(ClickActionTypes.SCAN.type, ignoreCase = true)) {
                // A scan push without data does nothing; with data the code only fills in the scan
                // screen.
                clickActionData?.run {
                    scanShortcodeFromExternal(clickActionData)
                }
            } else if (clickAction.equals(ClickActionTypes.SETTINGS.type, ignoreCase = true)) {
                logAnalyticsEventUseCase("push_settings")
                startActivity(Intent(this, SettingsActivity::class.java))
            }
        }
    }

    private fun handlePassesDeepLink(clickActionData: String?) {
        // Null or blank data gives mode 1 (offer banner); any other text gives mode 2 (pass
        // screen). "abc" gives 2, while "" or " " give 1.
        var passOfferDeeplink = clickActionData != null
        clickActionData?.run {
            if (isBlank()) passOfferDeeplink = false
        }
        requestLocation {
            // Nothing is requested when no location is returned.
            it?.let { loc ->
                mViewModel.getLatestPassesInfo(loc.latitude, loc.longitude, if (passOfferDeeplink) 2 else 1)
            }
        }
    }

    private fun launchReportIssuePrefilled(reportEventSource: String, scooterId: String? = null) {
        // Trip details are attached only while the single-trip view is shown.
        val trip = if (tripInProgressVisible()) {
            getTripInProgressFragment()?.getTripDetailsForReportIssue()
        } else {
            null
        }
        openExternalUrl(
            mViewModel.createUrlForReportIssueFlow(trip),
            getString(R.string.menu_option_report_issue),
            true,
        )
        // The scooter id property is added only when one is known.
        logAnalyticsEventUseCase(reportEventSource, Properties().apply {
            scooterId?.also {
                putValue("scooter_id", scooterId)
            }
        })
    }

    private fun bottomSheetsExpanded() {
        // Pass views are hidden and the buttons made INVISIBLE, keeping their space while the
        // sheet is up.
        setActivePassViewVisibility(false)
        setPassOfferViewVisibility(false)
        setBottomButtonsVisibility(View.INVISIBLE)
    }

    private fun bottomSheetsCollapsed() {
        // During a trip nothing is restored. Otherwise the main and group buttons come back, and
        // pass views only when a pass is active.
        if (mViewModel.isTripInProgress) {
            return
        }
        binding.btnMain.visibility = View.VISIBLE
        setupGroupRideButton()

        if (!mViewModel.isPassActive) {
            return
        }

        // With scanning allowed the pass views are refreshed; otherwise the offer stays hidden.
        if (mViewModel.mainButtonStateLiveData.value?.let { it == MainButtonState.ScanAllowed } == true) {
            updatePassViews()
        } else {
            setPassOfferViewVisibility(false)
        }
    }

    /**
     * Holds the open receipt dialog so only one exists; cleared on dismiss.
     */
    private var receiptDialog: ShowReceiptDialog? = null

    /*
        Shows the receipt from the result, if there is one,
        then checks the reservation messages for a trip ended by fault.
    */
    private fun getReceiptAndCheckForParkingPhoto(result: ActivityResult?) {
        result?.data?.getParcelableExtraValue(
            "com.weltatia.sp_reservations.EXTRAS_RECEIPT_RESPONSE",
            Receipt::class.java
        )?.let {
            showReceipt(it)
        }
        // The messages array is turned into a list for the view model's fault check, which feeds
        // the fault warning card.
        result?.data?.let {
            it.getParcelableArrayExtraValue(
                "com.weltatia.sp_reservations.RESERVATION_MESSAGES",
                Message::class.java
            )?.let { messages ->
                mViewModel.checkReservationEndedByFault(messages.toList())
            }
        }
    }

    private fun showGroupReceipt(receipt: Receipt, groupResponse: GroupReservation) {
        // The group receipt opens in HistoryActivity; a report request comes back as code 100
        // through groupReceiptLauncher.
        groupReceiptLauncher.launch(HistoryActivity.getIntent(this, receipt, groupResponse))
    }

    private fun showReceipt(receipt: Receipt) {
        progressDialog.dismiss()

        // While a receipt dialog is open, a second receipt is ignored.
        if (receiptDialog != null) return

        receiptDialog = ShowReceiptDialog(this, true).apply {
            onReceiptDialogListener = (object : ShowReceiptDialog.OnReceiptDialogListener {
                override fun onReportIssueClicked(scooterId: String) {
                    launchReportIssuePrefilled(
                        reportEventSource = "tapping_report_issue_receipt",
                        scooterId = scooterId
                    )
                }
            })

            // Closing the receipt may lead to the rate dialog and frees the slot for the next
            // receipt.
            setOnDismissListener {
                checkShowingRateDialogFlow(receipt, System.currentTimeMillis())
                receiptDialog = null
            }

            // The parking bonus is shown only when the receipt has one, and the currency falls
            // back to USD when the rate plan has none.
            receipt.parkingBonus?.toInt()?.let { bonus ->
                val currency = receipt.ratePlan?.currency ?: "USD"
                setOnShowListener { showParkingBonus(bonus, currency) }
            }

            show(receipt)

            // The receipt-viewed event is logged to Braze right after show.
            braze.logEvent("end_trip_receipt_viewed")
        }
    }

    private fun showCameraAccessDialog() {
        showAlert(
            R.string.decribe_camera_permission_title,
            R.string.describe_age_verification_camera_permission_message,
            R.string.go_to_settings,
            R.string.cancel_label,
            { dialog, _ ->
                settingsResultLauncher.launch(getSettingsIntent())
                dialog.dismiss()
            },
            { dialog, _ ->
                dialog.dismiss()
            },
            false
        )
    }

    private fun cameraAccessRequiredDialog() {
        showAlert(
            R.string.camera_access_required_title,
            R.string.describe_age_verification_camera_permission_message,
            R.string.re_try,
            R.string.deny,
            { dialog, _ ->
                val permissions = arrayOf(Manifest.permission.CAMERA)
                // Retry asks for the camera permission again; the result returns to
                // permissionResultCallback.
                requestPermissionLauncher.launch(permissions)
                dialog.dismiss()
            },
            { dialog, _ ->
                dialog.dismiss()
                // Deny closes this activity.
                MainActivity@ this.finish()
            },
            false
        )
    }

    private fun startAgeVerification(requiredIxrerexLevel: IxrerexLevel) {
        ageVerificationLauncher.launch(AgeVerificationActivity.getIntent(this, requiredIxrerexLevel))
    }

    private fun onScanResultRequiredQuiz(result: ActivityResult) {
        // Without a short code nothing happens. Otherwise the scan restarts with the same short
        // code, scooter code, reservation type and id from the result.
        result.data?.let {
            it.getStringExtra("com.weltatia.sp_reservations.SHORT_CODE")?.let { shortCode ->
                startScan(
                    shortCode,
                    it.getStringExtra("com.weltatia.sp_reservations.SCOOTER_CODE"),
                    reservationType = ReservationType.getAsExtra(it),
                    reservationId = it.getStringExtra("com.weltatia.sp_reservations.RESERVATION_ID")
                )
            }
        }
    }

    private fun onScanResultAgeVerificationError() {
        // Reads the required level from the view model, which may be missing; NONE is replaced as
        // the next comment describes.
        val requiredIxrerexLevel = mViewModel.ageVerificationData?.requiredIxrerexLevel ?: IxrerexLevel.NONE
        // Without a required level, fall back to the fast fill verification
        val level = if (requiredIxrerexLevel == IxrerexLevel.NONE) {
            IxrerexLevel.FAST_FILL
        } else {
            mViewModel.ageVerificationData?.requiredIxrerexLevel!!
        }
        startAgeVerification(level)
    }

    private fun onScanResultCanceled(result: ActivityResult) {
        // The scan button leaves its loading state whatever the data says.
        setScanButtonState(isLoadingState = false)

        val data = result.data ?: return

        // The two flags are checked separately, so a result can show the cancel toast and the
        // receipt.
        if (data.getBooleanExtra("TRIP_WAS_CANCELED", false)) {
            onTripCanceled()
        }

        if (data.getBooleanExtra("TRIP_WAS_CANCELED_WITH_RECEIPT", false)) {
            onTripCanceledWithReceipt(result)
        }
    }

    private fun onTripCanceledWithReceipt(result: ActivityResult) {
        // Activity.RESULT_OK is -1, the same as the default, so a missing extra is treated like
        // RESULT_OK here.
        if (result.data?.getIntExtra("FINISHED_RESULT_CODE", -1) == Activity.RESULT_OK) {
            // load receipt and check for parking photo
            getReceiptAndCheckForParkingPhoto(result)
        }
    }

    private fun onTripCanceled() {
        binding.frTripInProgress.visibility = View.GONE
        // Hides the trip container and confirms the cancel with a toast 80 dp-offset from its
        // edge.
        FiveSecondsToast.showSuccess(
            this,
            R.string.cancel_trip_success_message,
            resources.getDimensionPixelSize(R.dimen.offset80)
        )
    }

    private fun onSingleReservationStarted(result: ActivityResult) {
        // Without a reservation in the result the shared view model is not told, but the container
        // is still shown.
        result.data?.getParcelableExtraValue(
            "com.weltatia.sp_reservations.RESERVATION",
            Reservation::class.java
        )?.let { startSingleTrip(it) }

        // The container is shown and the group button hidden; any exception is only logged.
        try {
            binding.frTripInProgress.visibility = View.VISIBLE
            setupGroupRideButton(isEnabled = false)
        } catch (e: Exception) {
            logDebug(e.message)
        }
    }

    private fun onGroupReservationStarted(result: ActivityResult) {
        result.data?.getParcelableExtraValue(
            "com.weltatia.sp_reservations.RESERVATION",
            GroupReservation::class.java
        )?.let {
            // Runs only when the result holds a group reservation: the ride is marked started, the
            // buttons hidden, then the shared view model starts the group ride.
            mViewModel.onRideStarted()
            setBottomButtonsVisibility(View.GONE)
            startGroupTrip(it)
        }
    }

    private fun applyMainButtonStyle(
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int?
    ) = with(binding.btnMain) {
        text = getString(titleRes)
        // A null icon clears the button's icon.
        buttonIcon = iconRes?.let { ContextCompat.getDrawable(this@MainActivity, it) }
    }

    private fun setupMainButton(buttonState: MainButtonState) {
        // Clears loading first; a TripInProgress state keeps it loading through
        // setScanButtonState.
        setScanButtonState(isLoadingState = false)

        // Only ScanAllowed enables scanning; every other state also hides the group button and
        // pass views.
        val scanEnabled = buttonState is MainButtonState.ScanAllowed
        onScanButtonEnabledStateChanged(scanEnabled)
        if (!scanEnabled) {
            onScanNotAllowed()
        }

        // Each setup function styles the button and returns its click action; TripInProgress gives
        // no action.
        val clickHandler = when (buttonState) {
            is MainButtonState.PaymentMethodRequired -> setupMainButtonForRequiredPaymentMethod()
            is MainButtonState.AgeVerificationRequired -> setupMainButtonForRequiredAgeVerification(
                buttonState
            )
            is MainButtonState.Logout -> setupMainButtonForLogout()
            is MainButtonState.ScanAllowed -> setupMainButtonForAllowedScan()
            is MainButtonState.TripInProgress -> null
        }

        // The action is wrapped in MainButtonListener and replaces the previous listener.
        binding.btnMain.buttonWithLoaderListener = MainButtonListener(clickHandler)
    }

    private fun setupMainButtonForAllowedScan() : () -> Unit {
        // Setting up this state also shows the group button, the active pass view and possibly the
        // offer banner, before any click.
        applyMainButtonStyle(R.string.scan_button_scan_to_ride, R.drawable.ic_qr_code)
        setupGroupRideButton()
        setActivePassViewVisibility(visible = true)
        showPassOfferBanner()
        val onClick = {
            if (mViewModel.isAuthorizedUser.value == true) {
                mViewModel.onScanButtonClick()
                checkNegativeBalance(
                    ::onStartQRCodeScan,
                    ReservationType.SINGLE_RESERVATION
                )
            } else {
                replaceNeededFragment(MenuOption.JOIN)
            }
        }

        return onClick
    }

    private fun setupMainButtonForLogout(): () -> Unit {
        // No icon; the button reads join and starts the login flow.
        applyMainButtonStyle(R.string.menu_option_join, null)
        val signInOnClick = {
            signIn()
        }
        return signInOnClick
    }

    private fun setupMainButtonForRequiredAgeVerification(mainButtonState: MainButtonState.AgeVerificationRequired) : () -> Unit {
        applyMainButtonStyle(R.string.age_verification_required, R.drawable.ic_age_verification)
        // The analytics event is sent when the button is set up for this state.
        logAnalyticsEventUseCase.invoke("age_verification_required_tapped")
        val ageVerificationOnClick = {
            if (!isMissingCameraPermission()) {
                startAgeVerification(mainButtonState.ixrerexLevel)
            } else {
                if (!shouldShowUIForCameraPermissionRequest()) {
                    showCameraAccessDialog()
                } else {
                    val permissions = arrayOf(Manifest.permission.CAMERA)
                    requestPermissionLauncher.launch(permissions)
                }
            }
        }
        return ageVerificationOnClick
    }

    private fun setupMainButtonForRequiredPaymentMethod() : () -> Unit{
        applyMainButtonStyle(R.string.add_payment_method, R.drawable.ic_add_payment_method)
        // The analytics event carries the activity's intent and is sent when the button is set up
        // for this state.
        logAnalyticsEventUseCase.invoke("add_payment_method_clicked", intent)
        // Opens the wallet on the payment step, closing after changes and passing the stored bonus
        // or 0.
        val addPaymentOnClick = {
            walletLauncher.launch(
                WalletActivity.getIntent(
                    this,
                    firstBonus ?: 0,
                    showPayment = true,
                    finishAfterChanges = true
                )
            )
        }
        return addPaymentOnClick
    }


    private fun onScanNotAllowed() {
        // Hides the group button and both pass views.
        setupGroupRideButton(isEnabled = false)
        setActivePassViewVisibility(visible = false)
        setPassOfferViewVisibility(visible = false)
    }

    private fun checkNegativeBalance(action: () -> Unit, reservationType: ReservationType) {
        // The action runs only when there is no negative balance; otherwise the sheet opens for
        // the given reservation type.
        if (mViewModel.isNegativeBalance) {
            showNegativeBalance(false, reservationType)
        } else {
            action.invoke()
        }
    }

    private fun setupGroupRideButton(
        isEnabled: Boolean = mViewModel.isGroupRideButtonShowable()
    ) {
        val visibility = if (isEnabled) View.VISIBLE else View.GONE

        with(binding) {
            btnGroupRide.visibility = visibility
            spacer.visibility = visibility
        }
    }

    //This method for IConsentActivity interface
    override fun handleExplicitConsent() {
        // Delegates to ConsentActivityImpl, which holds this activity through a weak reference.
        consentActivity.handleExplicitConsent()
    }

    //This method for IConsentActivity interface: the packet the main screen checked is accepted
    override fun acceptPacket() {
        // The packet id may be null if no required packet has been received yet.
        consentViewModel.acceptPacket(packetId = mViewModel.currentRequiredAgreementPacket)
    }

    private fun updateTripInProgressWithActivePass() {
        // Called during composition of the active pass view; the trip fragment shows the pass and
        // both home pass views are hidden.
        getTripInProgressFragment()?.showActivePass(
            mViewModel.activePassResponse
        )
        setActivePassViewVisibility(visible = false)
        setPassOfferViewVisibility(false)
    }

    private fun removeNegativeBalance() {
        val negativeBalanceFragment = supportFragmentManager.findFragmentById(R.id.layout_negative_balance)
        // Does nothing when no negative-balance fragment is attached. The removal is applied
        // asynchronously, also when the sheet settles after a screen started over this one.
        negativeBalanceFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }
}
