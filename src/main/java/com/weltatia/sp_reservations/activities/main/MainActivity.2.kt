package com.weltatia.sp_reservations.activities.main

import android.Manifest
import android.content.Intent
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.View
import android.content.DialogInterface
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.braze.Braze
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.base.BaseActivity
import com.weltatia.sp_reservations.activities.consent.IConsentActivity
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.enums.Passes
import com.weltatia.sp_reservations.enums.ZoneIndex
import com.weltatia.sp_reservations.extensions.isMissingCameraPermission
import com.weltatia.sp_reservations.extensions.shouldShowUIForCameraPermissionRequest
import com.weltatia.sp_reservations.extensions.showAlert
import com.weltatia.sp_reservations.extensions.openExternalUrl
import com.weltatia.sp_reservations.fragments.map.MapFragment
import com.weltatia.sp_reservations.models.ActiveReservationWrapper
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.models.NegativeBalancePayoffResult
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.views.FiveSecondsToast
import com.weltatia.sp_reservations.workers.SyncFcmTokenWorker
import com.weltatia.sp_reservations.workers.SyncTripHistoryWorker
import com.weltatia.superreservations.extensions.getParcelableExtraValue
import com.weltatia.superreservations.handlers.LogoutReason
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.wrapper.GroupReservationWrapper
import com.weltatia.superreservations.wrapper.ReservationWrapper
import com.weltatia.superreservations.wrapper.SingleReservationWrapper
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Main screen. Connects ViewModel LiveData to views through the observer fields below and owns
 * every activity-result launcher it starts screens with.
 */
class MainActivity : BaseActivity<MainViewModel>(), MenuItemAdapter.IMenuItemClickListener, IConsentActivity {

    override val mViewModel: MainViewModel by viewModel()
    private val mSharedViewModel by viewModel<MainSharedViewModel>()
    private val consentViewModel by viewModel<ConsentViewModel>()
    private val negativeBalanceSharedViewModel by viewModel<NegativeBalancePaymentSharedViewModel>()
    override val consentActivity by inject<ConsentActivityDelegate>()


    private val retryApiCallDialogUseCase by inject<IRetryApiCallDialogUseCase>()
    private val braze by inject<Braze>()

    /**
     * Starts true, so the first drawer state change can hide the negative balance before any sheet
     * has expanded.
     */
    private var canHideNegativeBalance = true
    private var firstBonus: Int? = null
    private var showingTermsAndConditionsDialog = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as a single instance so the same Runnable can be given to both postDelayed and
     * removeCallbacks on mainHandler.
     */
    private val dismissPassOfferRunnable = Runnable { setPassOfferViewVisibility(false) }
    private val remoteConfig by inject<SPRemoteConfig>()

    private val wifiApiErrorObserver = Observer<Int> {
        getBinding().refreshMap.visibility = View.INVISIBLE
    }

    private val settingsResultCallback = ActivityResultCallback<ActivityResult> {
        // Returning from settings resumes age verification only if camera permission is now
        // granted. Otherwise the flow simply stops.
        if (!isMissingCameraPermission()) {
            mViewModel.continueAgeVerification()
        }
    }

    /**
     * Launchers are created during property initialisation because AndroidX requires
     * registerForActivityResult before the activity reaches STARTED; registering later throws
     * IllegalStateException.
     */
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
                // User state is checked whether or not data came back. boot runs only when result
                // data exists, and each extra may come back null.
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
                RESULT_FIRST_USER -> {
                    mViewModel.checkUserState()
                    // A missing extra or missing data both default to true.
                    continueWithNewUser(result.data?.getBooleanExtra("com.weltatia.sp_reservations.SHOW_PAYMENT_AFTER_REGISTRATION", true) ?: true)
                }
            }
        }

    private val walletLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result?.resultCode == RESULT_OK) {
                // Missing data counts as no payment added, so no toast appears.
                val paymentWasAdded = result.data?.getBooleanExtra("com.weltatia.sp_reservations.PAYMENT_WAS_ADDED", false) ?: false
                if (paymentWasAdded) {
                    val message = getString(R.string.payment_method_added_without_age_verification_message)
                    FiveSecondsToast.showSuccessWithIcon(this, message, getFiveSecondsToastYOffset())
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
                else -> getBinding().frTripInProgress.visibility = View.GONE
            }
        }

    private val ageVerificationLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result?.resultCode == RESULT_OK) {
                mViewModel.updateUser()
            }
        }

    private val hostAgreementLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result?.resultCode == RESULT_OK) {
                startScan(reservationType = ReservationType.GROUP_RESERVATION)
            }
        }

    private val endTripLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            val tripFragment = getTripInProgressFragment()
            // The loader is removed before the result code is examined, so this happens for every
            // code, including ones that match no branch.
            tripFragment?.removeLoader()

            when (result.resultCode) {
                // The trip view is shown again from the returned data. The parking alert appears
                // only when an error extra is present. Without data, nothing in this branch runs.
                300 -> {
                    result.data?.let { data ->
                        showTripInProgressView(data)
                        data.getStringExtra("com.weltatia.sp_reservations.RESERVATION_END_FAILED_ERROR")?.let { error ->
                            showAlert(getString(R.string.parking_error_title), error, R.string.got_it)
                        }
                    }
                }

                // Code 1 is RESULT_FIRST_USER. A specific error is pushed to the error LiveData
                // and returns early, which skips notifyGeneralOrWiFiError. The generic message, a
                // missing error extra or missing data all fall through to that call. The error is
                // matched by its localized text, so the comparison follows the current locale's
                // string.
                1 -> {
                    result.data?.let { data ->
                        showTripInProgressView(data)
                        data.getStringExtra("com.weltatia.sp_reservations.RESERVATION_END_FAILED_ERROR")?.let { error ->
                            if (error != getString(R.string.api_error_generic_message)) {
                                mViewModel.getErrorString().value = error
                                return@registerForActivityResult
                            }
                        }
                    }
                    mViewModel.notifyGeneralOrWiFiError()
                }

                // The trip view is hidden and the screen reset before the ride-ended notice. The
                // receipt is fetched last, after that state is cleared.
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
                // The pass may be null if the extra is absent. It is stored before the update call
                // so that call reads the new value.
                mViewModel.setActivePassResponse(result.data?.getParcelableExtraValue("com.weltatia.sp_reservations.fragments.passes.passes_list.ACTIVE_PASS",
                    ActivePassResponse::class.java))
                mViewModel.updateDataAfterInitializeActivePassResponse()
            }
        }

    private val authorizationObserver = Observer<Boolean> { isAuthorizedUser ->

        if (isAuthorizedUser) {
            // Each true emission enqueues a new pair of one-time requests. No unique work name is
            // used.
            WorkManager.getInstance(this).enqueue(
                listOf(
                    OneTimeWorkRequest.Builder(SyncFcmTokenWorker::class.java).build(),
                    OneTimeWorkRequest.Builder(SyncTripHistoryWorker::class.java).build()
                )
            )
        }

        // Flag 0 is not inclusive, so entries above the ride entry are popped and the ride entry
        // itself stays.
        supportFragmentManager.popBackStack(this.getString(R.string.menu_option_ride), 0)
        getBinding().customNavigationView.updateMenuItems(if (isAuthorizedUser) getMenuForAuthorizedUser() else getMenuForNotAuthorizedUser())
        (supportFragmentManager.findFragmentByTag(getString(R.string.menu_option_ride)) as? MapFragment)?.let {
            it.updateSettings()
            it.updateVehicleInfo()
            // The report-issue button shows only for an authorized user whose boot has completed.
            it.updateReportIssueButtonVisibility(isAuthorizedUser && isBootCompleted())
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
        if (mViewModel.isAuthorizedUser().value == true) {
            val walletBalance = getString(R.string.total_usd, mViewModel.getWalletCurrency().getSumWithCurrency(balance, 2))
            logDebug(this, "wallet balance is updated $walletBalance")
            getBinding().customNavigationView.updateWalletValue(walletBalance)
        }
    }

    private val isRideZoneObserver = Observer<ZoneIndex> {
        // The scan button and main button are re-enabled before branching, so they become usable
        // whatever zone came back.
        onScanButtonEnabledStateChanged(true)

        getBinding().btnMain.apply {
            isClickable = true
            visibility = View.VISIBLE
        }

        // DEFAULT starts the scan directly. Every other zone asks for confirmation first.
        if (it == ZoneIndex.DEFAULT) {
            startScan(reservationType = ReservationType.SINGLE_RESERVATION)
            return@Observer
        }

        // Any zone other than DEFAULT and NO_RIDING gets the outside-operational-zone texts.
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

        val positiveBtnListener = DialogInterface.OnClickListener { dialog, _ ->
            startScan(reservationType = ReservationType.SINGLE_RESERVATION)
            dialog.dismiss()
        }

        // No negative listener is passed, so only the positive button starts the scan.
        showAlert(
            messageRes = dialogMessage,
            positiveButtonRes = positiveButtonText,
            negativeButtonRes = negativeButtonText,
            positiveButtonListener = positiveBtnListener,
            isShowCloseIcon = false
        )
    }

    private val showFirstBonusBannerObserver = Observer<Boolean> { shouldShow ->
        if (shouldShow != null && shouldShow && (firstBonus ?: 0) > 0 && mViewModel.isAuthorizedUser().value == true) {
            showFirstBonusBanner()
        } else {
            hideFirstBonusBanner()
        }
    }

    private val emailVerificationObserver = Observer<Boolean> { isEmailVerified ->
        if (mViewModel.isAuthorizedUser().value == true) {
            getBinding().customNavigationView.updateEmailVerificationStatus(isEmailVerified)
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
        // The packet is accepted on every emission, even while the dialog is already showing.
        acceptPacket()
        // The flag prevents a second dialog from stacking. It is cleared only in the two button
        // listeners, and the close icon is turned off.
        if (!showingTermsAndConditionsDialog) {
            showingTermsAndConditionsDialog = true
            logAnalyticsEventUseCase.invoke("event_privacy_policy_popup")

            // 1: terms and privacy policy updated, 2: terms only, otherwise privacy policy only
            fun getStringId(showPacketTermsAndConditionsOrPrivacyPolicy: Int): Int {
                return when (showPacketTermsAndConditionsOrPrivacyPolicy) {
                    1 -> R.string.update_t_and_c_and_privacy_title
                    2 -> R.string.update_t_and_c_title
                    else -> R.string.update_privacy_title
                }
            }

            showAlert(-1, messageRes = getStringId(it),
                positiveButtonRes = R.string.i_agree,
                negativeButtonRes = R.string.learn_more,
                positiveButtonListener = DialogInterface.OnClickListener { dialog, _ ->
                    showingTermsAndConditionsDialog = false
                    dialog.dismiss()
                    logAnalyticsEventUseCase.invoke("event_privacy_policy_got_it")
                },
                negativeButtonListener = DialogInterface.OnClickListener { dialog, _ ->
                    openExternalUrl(
                        getString(R.string.terms_and_conditions_and_privacy_policy_url),
                        getString(R.string.learn_more))
                    showingTermsAndConditionsDialog = false
                    dialog.dismiss()
                    logAnalyticsEventUseCase.invoke("event_privacy_policy_learn_more")
                },
                isShowCloseIcon = false)
        }
    }

    private val isEmeaFleetObserver = Observer<SingleEvent<Boolean>> { singleEvent ->
        if (!singleEvent.isValueWasHandled && mViewModel.isAuthorizedUser().value == true) {
            // A null value is treated as not an EMEA fleet.
            val isEmeaFleet = singleEvent.value ?: false
            getBinding().customNavigationView.setEmeaFleet(isEmeaFleet)
        }
    }

    private val isPassesEnabledObserver = Observer<Pair<Boolean, Passes>> { singleEvent ->
        if (mViewModel.isAuthorizedUser().value != true) return@Observer
        // When passes are disabled, Passes.NONE is sent whatever pass type arrived.
        getBinding().customNavigationView.setPassType(if (singleEvent.first) singleEvent.second else Passes.NONE)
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
        if (!singleEvent.isValueWasHandled) openMenu()
    }

    private val endTripObserver = Observer<SingleEvent<EndTripData>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        // An event with a null value is dropped without ending anything.
        val data = singleEvent.value ?: return@Observer
        onEndingTrip(data.reservationWrapper, data.reservationType, data.isFinishRequestNeeded)
    }

    private val reservationEndedExternallyObserver = Observer<SingleEvent<Pair<ReservationWrapper<*>, ReservationType>>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { reservationEndedExternally(it.first, it.second) }
    }

    private val checkPermissionAndStartObserver = Observer<SingleEvent<Unit>> { singleEvent ->
        if (!singleEvent.isValueWasHandled) checkPermissionAndStart()
    }

    private val latestRideInProgressObserver = Observer<SingleEvent<ActiveReservationWrapper>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { activeReservation ->

            when (activeReservation) {
                is ActiveReservationWrapper.GroupRide -> {
                    // A group ride is handled only when its reservation is a
                    // GroupReservationWrapper. Any other wrapper type is ignored.
                    val reservation = (activeReservation.reservation as? GroupReservationWrapper)?.reservation
                    reservation?.let { groupRide ->
                        onGroupRideInProgress(groupRide)
                        mSharedViewModel.onGroupRideInProgress(groupRide)
                    }
                }

                else -> {
                    // Single and pending reservations are ignored while the trip-in-progress view
                    // is already visible.
                    if (!tripInProgressVisible()) {
                        when (activeReservation) {
                            is ActiveReservationWrapper.PendingFundsReservationWrapper -> onPendingReservation(activeReservation.reservation)
                            is ActiveReservationWrapper.OngoingReservationWrapper -> {
                                (activeReservation.reservation as? SingleReservationWrapper)?.let {
                                    mSharedViewModel.onReservationInProgress(it.reservation)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private val logoutReasonObserver = Observer<SingleEvent<LogoutReason>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        // A null reason falls back to the generic logout message.
        showAlert(getString(R.string.logout_title), singleEvent.value?.reason ?: getString(R.string.logout_message))
    }

    private val mainButtonStateObserver = Observer<MainButtonState> {
        setupMainButton(it)
    }

    private val updateRefreshButtonVisibilityObserver = Observer<SingleEvent<Pair<Int, Boolean>>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { updateRefreshMapButtonVisibility(it.first, it.second) }
    }

    private val hideNegativeBalanceObserver = Observer<SingleEvent<Unit>> { singleEvent ->
        if (!singleEvent.isValueWasHandled) hideNegativeBalance()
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
        if (!singleEvent.isValueWasHandled) bottomSheetsCollapsed()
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



    private val mapClickObserver = Observer<Unit> { clickEvent ->
        if (clickEvent != null) setPassOfferViewVisibility(false)
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(view: View, value: Float) {
            applyShadowBottomMargin(value)
        }

        override fun onStateChanged(view: View, state: Int) {
            when(state) {
                // Collapsed and hidden are treated the same way: the negative balance is removed
                // and the shadow is hidden.
                BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                    removeNegativeBalance()
                    getBinding().shadow.visibility = View.GONE
                    bottomSheetsCollapsed()
                }

                BottomSheetBehavior.STATE_EXPANDED -> {
                    // Sets the margin for the fully expanded offset directly instead of relying on
                    // the last onSlide value.
                    applyShadowBottomMargin(1f)
                    getBinding().shadow.visibility = View.VISIBLE
                    // Re-arms the drawer hook 200 ms after the sheet expands. Combined with the
                    // drawer listener, the negative balance is hidden by a drawer change at most
                    // once per expansion.
                    getBinding().root.postDelayed({  canHideNegativeBalance = true }, 200)
                    bottomSheetsExpanded()
                }
            }
        }
    }

    private val drawerLayoutListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit

        override fun onDrawerOpened(drawerView: View) = Unit

        override fun onDrawerClosed(drawerView: View) = Unit

        override fun onDrawerStateChanged(newState: Int) {
            // Any drawer state change counts, including the start of a drag. The flag is cleared
            // first, so later changes do nothing until the sheet expands again.
            if (canHideNegativeBalance) {
                canHideNegativeBalance = false
                hideNegativeBalance()
            }
        }
    }
}
