/*
 * Holds the state behind the main screen: boot sequence, login state, menu stack, wallet and pass
 * display, trip flags, policy document prompts and the report-issue URL. The UI calls onResume,
 * onLocationUpdate and the click handlers, and it observes the LiveData and StateFlow fields that
 * these methods post to. Booting waits until a location is known, then loads update info, fleet
 * and rider data, and hands the result to UpdateUserStateAction. That action and
 * CheckReservationAction call back into the internal members here, such as checkRiderState,
 * updateUserInfo and checkSidewalkRide. Pass, wallet and button state are shared mutable fields,
 * so the order of updates matters (for example, the pass menu waits for both pass data sources).
 */
package com.weltatia.sp_reservations.activities.main

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.common.annotations.VisibleForTesting
import com.google.gson.Gson
import com.weltatia.sp_reservations.activities.scan.ReservationType
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.db.LocalRepository
import com.weltatia.sp_reservations.enums.GeoZoneType
import com.weltatia.sp_reservations.enums.MenuOption
import com.weltatia.sp_reservations.enums.Passes
import com.weltatia.sp_reservations.enums.ZoneIndex
import com.weltatia.sp_reservations.models.ActiveReservationWrapper
import com.weltatia.sp_reservations.models.AgeVerificationData
import com.weltatia.sp_reservations.models.IxrerexLevel
import com.weltatia.sp_reservations.models.RetryData
import com.weltatia.sp_reservations.models.TripDetailsForReportIssue
import com.weltatia.sp_reservations.models.toIxrerexLevel
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.GeoZoneHelper
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.compareVersions
import com.weltatia.sp_reservations.utils.getDefaultAndActivePaymentMethod
import com.weltatia.sp_reservations.utils.getResultOrException
import com.weltatia.sp_reservations.utils.isPassValid
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.sp_reservations.utils.ui.toPrice
import com.weltatia.superreservations.extensions.isEmeaFleet
import com.weltatia.superreservations.extensions.isFault
import com.weltatia.superreservations.handlers.LogoutReason
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ActivePassResponse
import com.weltatia.superreservations.response.Fleet
import com.weltatia.superreservations.response.FleetMessage
import com.weltatia.superreservations.response.Message
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.response.PassOffer
import com.weltatia.superreservations.response.PaymentMethod
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.response.UserProfileResponse
import com.weltatia.superreservations.response.Wallet
import com.weltatia.superreservations.wrapper.ReservationWrapper
import com.weltatia.superreservations.wrapper.SingleReservationWrapper
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Work runs through launch from BaseViewModel. Many fields are public vars that the UI and the
 * action classes read and write directly.
 */
open class MainViewModel(
    private val mainUseCases: MainUseCases,
    val tokenStorage: TokenStorage,
    val prefsHelper: PreferencesHelper,
    var localRepository: LocalRepository,
    var geoZoneHelper: GeoZoneHelper,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {
    companion object {
        const val SCREEN = 2
        const val BANNER = 1
    }

    /**
     * Checked before the current fleet's packet stored in preferences when policy documents are
     * fetched in checkPolicyDocs.
     */
    var currentRequiredAgreementPacket: String? = null

    var activeAndDefaultPaymentMethod: PaymentMethod? = null

    var activePassResponse: ActivePassResponse? = null

    val isAuthorizedUser = MutableLiveData<Boolean>()

    /**
     * Set by getBootData from forceUpdate and by checkForUpdates. onResume passes it as
     * checkVersion, so that version comparison runs only once this flag is already true.
     */
    var userUsesOldApp = false

    /**
     * Used as a back stack: selectNewMenuOption pushes, onBackPressed pops, and setMenuOptionsList
     * replaces it with an empty list.
     */
    val stackOfMenuOptions: MutableLiveData<ArrayList<MenuOption>> = MutableLiveData(arrayListOf())

    val currentContainer: MutableLiveData<MenuOption> = MutableLiveData(null)

    val mainButtonStateLiveData: LiveData<MainButtonState> get() = _mainButtonStateLiveData

    internal val _mainButtonStateLiveData = MutableLiveData<MainButtonState>()

    var ratePlanCurrency = "USD"

    val fleetMessages = MutableLiveData<FleetMessage>()

    val walletBalanceLiveData = MutableLiveData<Float>()

    val zoneIsRide = MutableLiveData<ZoneIndex>()

    val showFirstBonusBanner = MutableLiveData<Boolean?>()

    var checkPassOfferBanner = false

    val emailVerificationStatus: LiveData<Boolean> get() = _emailVerificationStatus

    private val _emailVerificationStatus = MutableLiveData<Boolean>()

    /**
     * Seeded from preferences, with USD when nothing is stored. Later overwritten by any wallet
     * currency seen in checkPaymentMethod or updateWalletBalanceInfo.
     */
    var walletCurrency: String = prefsHelper.getWalletCurrency() ?: "USD"

    var scootersAvailable = false

    val minimumVersion: LiveData<Boolean> get() = _minimumVersion

    private val _minimumVersion = MutableLiveData<Boolean>()

    val recommendedVersion: LiveData<Boolean> get() = _recommendedVersion

    private val _recommendedVersion = MutableLiveData<Boolean>()

    val isExplicitConsent: LiveData<SingleEvent<Boolean>> get() = _isExplicitConsent

    private val _isExplicitConsent = MutableLiveData<SingleEvent<Boolean>>()

    val showUpdatedTermsAndConditionsOrPrivacyPolicy: LiveData<Int>
        get() = _showUpdatedTermsAndConditionsOrPrivacyPolicy
    private val _showUpdatedTermsAndConditionsOrPrivacyPolicy = MutableLiveData<Int>()

    val isEmeaFleet: LiveData<SingleEvent<Boolean>> get() = _isEmeaFleet

    private val _isEmeaFleet = MutableLiveData<SingleEvent<Boolean>>()

    var ageVerificationData: AgeVerificationData? = null
        set(value) {
            value?.let { checkEmeaFleet(it.fleet) }
            field = value
        }

    val isPassesEnabled: LiveData<Pair<Boolean, Passes>> get() = _isPassesEnabled

    /**
     * This flag and passOfferDataInitialized must both be true before updatePassesMenuItem may
     * raise the pass offer popup.
     */
    private var activePassDataInitialized = false

    private var passOfferDataInitialized = false

    private val _isPassesEnabled = MutableLiveData<Pair<Boolean, Passes>>()

    private val _passOfferAvailableMLD = MutableLiveData<SingleEvent<Boolean>>()

    private val _passOffersListMLD = MutableLiveData<List<PassOffer>>(null)

    private val _passOfferAdViewVisibilityState = MutableStateFlow(false)

    private val _activePassState = MutableStateFlow<ActivePassResponse?>(null)

    val passOffersListLD: LiveData<List<PassOffer>> get() = _passOffersListMLD

    private var name: String? = null

    private var phone: String? = null

    private val _activePassViewExpandedState = MutableStateFlow(true)

    /**
     * Bound to the main looper. Its pending collapse callback is removed in onCleared so it cannot
     * fire after the view model is gone.
     */
    private val passViewStateHandler = Handler(Looper.getMainLooper())

    private val _openMenuLiveData = MutableLiveData<SingleEvent<Unit>>()

    val openMenuLiveData: LiveData<SingleEvent<Unit>> get() = _openMenuLiveData

    internal val _endTripLiveData = MutableLiveData<SingleEvent<EndTripData>>()

    val endTripLiveData: LiveData<SingleEvent<EndTripData>> get() = _endTripLiveData

    private val _reservationEndedExternallyLiveData =
        MutableLiveData<SingleEvent<Pair<ReservationWrapper<*>, ReservationType>>>()

    val reservationEndedExternallyLiveData: LiveData<SingleEvent<Pair<ReservationWrapper<*>, ReservationType>>>
        get() = _reservationEndedExternallyLiveData

    private val _checkPermissionAndStartLiveData = MutableLiveData<SingleEvent<Unit>>()

    val checkPermissionAndStartLiveData: LiveData<SingleEvent<Unit>> get() = _checkPermissionAndStartLiveData

    internal val _latestRideInProgressLD = MutableLiveData<SingleEvent<ActiveReservationWrapper>>()

    val latestRideInProgressLD: LiveData<SingleEvent<ActiveReservationWrapper>> get() = _latestRideInProgressLD

    private var currentLatLng: LatLng? = null

    private var zoneType: GeoZoneType? = null

    /**
     * Start time of the last accepted updateUserState call, used for its 500 ms throttle.
     */
    private var userDataUpdateStartTimestamp = 0L

    private val _rodeOnSidewalks = MutableStateFlow(false)

    val rodeOnSidewalks: StateFlow<Boolean> get() = _rodeOnSidewalks

    var isTripInProgress = false
        /**
         * Leaving a trip moves the button from TripInProgress back to ScanAllowed. Any other
         * button state is left as it is.
         */
        private set(value) {
            field = value
            if (value.not() && mainButtonStateLiveData.value == MainButtonState.TripInProgress) {
                _mainButtonStateLiveData.value = MainButtonState.ScanAllowed
            }
        }

    val passOfferAvailableLD: LiveData<SingleEvent<Boolean>> get() = _passOfferAvailableMLD

    val passOfferAdViewVisibilityState: StateFlow<Boolean> get() = _passOfferAdViewVisibilityState

    val activePassState: StateFlow<ActivePassResponse?> get() = _activePassState

    val activePassViewExpandedState: StateFlow<Boolean> get() = _activePassViewExpandedState

    internal val _reservationEndedByFault = MutableStateFlow<String?>(null)

    val reservationEndedByFault: StateFlow<String?> get() = _reservationEndedByFault

    var isNegativeBalance = false
        private set

    var latestReservationId: String? = null

    private val _logoutReasonMessage = MutableLiveData<SingleEvent<LogoutReason>>()

    val logoutReasonMessage: LiveData<SingleEvent<LogoutReason>> get() = _logoutReasonMessage

    private var maxActiveReservationsPerGroup = 0

    private val _groupRideButtonEnabledLD = MutableLiveData<Boolean>()

    val groupRideButtonEnabledLD: LiveData<Boolean> get() = _groupRideButtonEnabledLD

    private val _showPassesDeepLink = MutableLiveData<SingleEvent<Int>>()

    val showPassesDeepLink: LiveData<SingleEvent<Int>> get() = _showPassesDeepLink

    val bootState: StateFlow<LaunchActions> get() = _bootState

    private val _bootState = MutableStateFlow<LaunchActions>(LaunchActions.Initial)

    override fun onCleared() {
        passViewStateHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    /**
     * The boot state moves Initial to Started to Completed, or to Retry after a failure. boot does
     * nothing while Started or Completed.
     */
    private fun isStarted() = bootState.value == LaunchActions.Started
    fun isBootCompleted() = bootState.value == LaunchActions.Completed
    fun resetBoot() {
        _bootState.value = LaunchActions.Initial

    }

    sealed class LaunchActions {
        object Initial : LaunchActions()
        object Started : LaunchActions()
        object Completed : LaunchActions()
        data class Retry(val retryData: RetryData) : LaunchActions()
    }

    fun boot(rider: Rider? = null, userProfileResponse: UserProfileResponse? = null) {
        // Runs only with a connection, when no boot is running or finished, and when a user id can
        // be read. Without one, the call returns quietly.
        if (hasConnection && !isStarted() && !isBootCompleted()) {
            val userIdResource = mainUseCases.getUserIdUseCase()
            if (userIdResource !is Resource.Success) {
                return
            }
            launch {
                try {
                    if (currentLatLng == null) {
                        // Location is not known yet, so the boot is retried shortly
                        resetBoot()
                        // This is a retry loop: with no location it calls itself every 50 ms.
                        // currentLatLng is only set by onLocationUpdate after a zone lookup
                        // succeeds.
                        delay(50)
                        boot(rider, userProfileResponse)
                    } else {
                        getBootData(rider, userProfileResponse)
                    }
                } catch (ex: Exception) {
                    // Any failure in the boot path lands here. The use case gets a callback that
                    // restarts boot, and the Retry state exposes its data to the UI.
                    val retryData = mainUseCases.loginFlowFailureUseCase(ex) {
                        boot(rider, userProfileResponse)
                    }
                    _bootState.value = LaunchActions.Retry(retryData)

                }
            }
        }
    }


    /**
     * currentLatLng is read with !! here. This relies on boot calling this only after it has
     * checked that the location is non-null.
     */
    private suspend fun getBootData(rider: Rider? = null, userProfileResponse: UserProfileResponse? = null) {
        coroutineScope {
            _bootState.value = LaunchActions.Started
            val updateInfoResponse =
                mainUseCases.checkForUpdatesUseCase().getResultOrException()
            // A missing update response counts as no recommended and no forced update.
            _recommendedVersion.postValue(updateInfoResponse?.askForUpdate ?: false)
            userUsesOldApp = updateInfoResponse?.forceUpdate ?: false
            _minimumVersion.postValue(userUsesOldApp)

            val fleet = mainUseCases.getFleetUseCase(
                currentLatLng!!.latitude,
                currentLatLng!!.longitude
            ).getResultOrException()?.firstOrNull()

            // Rate plan details are requested only when a fleet was found for the location and it
            // has a rate plan id.
            fleet?.ratePlanId?.let { ratePlanId ->
                mainUseCases.getRatePlanDetailsUseCase(
                    ratePlanId
                )
                    .getResultOrException()
            }


            updateUserState(rider, userProfileResponse)
            // Completed is set only after the user state update returns. An exception from any
            // step goes to boot's catch, which replaces Started with Retry.
            _bootState.value = LaunchActions.Completed
        }
    }

    private suspend fun updateUserState(rider: Rider? = null, userProfileResponse: UserProfileResponse? = null) {
        // Skips updates requested within 500 ms of the previous one
        if (System.currentTimeMillis() - userDataUpdateStartTimestamp < 500) return
        userDataUpdateStartTimestamp = System.currentTimeMillis()
        // A passed rider or profile is used as is, and only missing ones are fetched, so callers
        // holding fresh data save a request.
        val currentRider = rider ?: mainUseCases.getRiderUseCase().getResultOrException()

        val response = getUserProfileInfo(userProfileResponse)
        withContext(Dispatchers.Default) {
            // The action runs on the Default dispatcher and gets this view model, so it can call
            // back into the internal methods here.
            UpdateUserStateAction(response, currentRider, this@MainViewModel)()
        }
    }

    /**
     * Fire-and-forget wrapper around updateUserState. Errors are only logged, so the boot state is
     * not touched.
     */
    fun updateUser(rider: Rider? = null, userProfileResponse: UserProfileResponse? = null) {
        launch {
            try {
                updateUserState(rider, userProfileResponse)
            } catch (e: Exception) {
                logDebug(e.message)
            }
        }
    }

     /**
      * Order: pass data first, then policy documents, then wallet and first-payment banner, and
      * finally the latest reservation.
      */
     internal fun checkRiderState(rider: Rider) {
        launch {
            getPassType(rider)
            handleDocs(rider)
            checkRiderWallet(rider)
            checkReservation(rider.latestReservation)
        }
    }

    fun checkUserState() {
        // A stored logout reason is JSON. It is posted to the UI once, cleared from storage, and
        // logged with an empty reason when it has none.
        tokenStorage.logoutReason?.let {
            val reason = Gson().fromJson(it, LogoutReason::class.java)
            reason?.let { logoutReason ->
                logoutReason.postValue()
                tokenStorage.resetLogoutReason()
                mainUseCases.logAnalyticsEventUseCase(
                    "app_logged_out_user",
                    "error_reason", logoutReason.reason ?: ""
                )
            }
            // signOut(true) keeps signOut from calling back into checkUserState, which is already
            // running.
            signOut(true)
            setUserMenu()
            return
        }

        if (prefsHelper.isLoginFlowNotFinished()) {
            // signOut without the flag ends by calling checkUserState again.
            signOut()
            return
        }
        setUserMenu()
    }

    private fun LogoutReason.postValue() {
        _logoutReasonMessage.postValue(SingleEvent(this))
    }

    private fun getUserEmail() = prefsHelper.userEmail

    private fun getUserRiderID() = mainUseCases.getCachedRiderIdUseCase().data

    private fun getCurrentFleetCanonicalName() =
        prefsHelper.getCurrentFleet()?.canonicalName

    private fun setUserMenu() {
        val isAuthorized = isUserAuthorized()
        // Acts only when authorization changes. The menu stack is then reset, and an unauthorized
        // user gets the Logout button state.
        if (isAuthorized != isAuthorizedUser.value) {
            isAuthorizedUser.value = isAuthorized
            setMenuOptionsList()
            if (!isAuthorized) {
                _mainButtonStateLiveData.postValue(MainButtonState.Logout)
            }
        }
    }

    fun signOut(signOutOnly: Boolean = false) {
        // The database is cleared on IO in the background, while logout and the rest of this
        // method continue without waiting.
        launch(Dispatchers.IO) {
            localRepository.clearDatabase()
        }
        mainUseCases.logoutUseCase()
        activePassResponse = null
        if (!signOutOnly) {
            checkUserState()
        }
    }

    fun isUserAuthorized() = tokenStorage.isAuthorizedUser

    private fun setMenuOptionsList() {
        val menuOptionsList = arrayListOf<MenuOption>()
        stackOfMenuOptions.value = menuOptionsList
    }

    fun selectNewMenuOption(menuOption: MenuOption): Boolean {
        val menuOptionsTemp = stackOfMenuOptions.value

        // Null stack, or the same option as the one on top, means nothing is pushed and false is
        // returned. With an empty stack any option is accepted.
        if (menuOptionsTemp == null || menuOptionsTemp.size != 0 && menuOption == menuOptionsTemp[menuOptionsTemp.size - 1])
            return false

        menuOptionsTemp.add(menuOption)
        // The list is changed in place, so the same instance is set again to make LiveData notify
        // observers.
        stackOfMenuOptions.value = stackOfMenuOptions.value
        currentContainer.value = menuOption
        return true
    }

    val isPassActive: Boolean get() = activePassResponse?.passOffer?.isPassValid() == true

    fun updatePassOfferValue() {
        _passOfferAvailableMLD.postValue(SingleEvent(false))
    }

    fun checkForUpdates(
        currentTime: Long,
        versionName: String,
        url: String,
        checkVersion: Boolean = true
    ) {
        launch {
            // Stays 0.0.0 unless a successful fetch or the cached preference gives a minimum
            // version.
            var minimumVersionFromVM = "0.0.0"
            mainUseCases.getVersionsUseCase(url, checkVersion).also {
                if (it is Resource.Success) {
                    if (checkVersion) {
                        it.data?.android?.minimumVersion?.let { data -> minimumVersionFromVM = data }
                    }
                }
            }

            if (checkVersion) {
                val time = prefsHelper.getGettingVersionsForUpdateTime()
                // Versions fetched within the last day are taken from the preferences
                if (currentTime - Const.TIME_BETWEEN_GETTING_UPDATE_VERSIONS <= time) {
                    minimumVersionFromVM =
                        prefsHelper.getMinimumVersion() ?: "0.0.0"
                }

                val isBelowMinimumVersion =
                    compareVersions(
                        versionName, minimumVersionFromVM
                    )

                // Only true is posted. A newer app does not post false, but userUsesOldApp is
                // still reset to false below.
                if (isBelowMinimumVersion) {
                    _minimumVersion.postValue(true)
                }
                userUsesOldApp = isBelowMinimumVersion

            }
        }
    }

    /**
     * Both trip duration bounds are strict, and more than TRIP_FOR_RATE_TIME must have passed
     * since the dialog was last shown (see updateRateDialogShownTime).
     */
    fun checkShownDialogPossibility(tripDuration: Int, currentTime: Long) =
        tripDuration > Const.MIN_TRIP_FOR_RATE_DIALOG && tripDuration < Const.MAX_TRIP_FOR_RATE_DIALOG &&
                currentTime - prefsHelper.getRateShowingTime() > Const.TRIP_FOR_RATE_TIME


    fun updateRateDialogShownTime(time: Long) {
        prefsHelper.setRateShowingTime(time)
    }

    override fun onBackPressed() {
        // Pops the top menu option when there is one, then sets the same list again to notify
        // observers. An empty stack is left alone.
        if (stackOfMenuOptions.value?.size ?: 0 > 0) {
            stackOfMenuOptions.value?.let {
                it.removeAt(it.size - 1)
                stackOfMenuOptions.value = stackOfMenuOptions.value
            }
        }
    }

    fun onLocationUpdate(latLng: LatLng) {
        launch {
            try {
                // The location is stored only after the zone lookup succeeds. On failure the
                // previous location is kept and only the zone type is cleared.
                zoneType = geoZoneHelper.getGeoZoneType(latLng)
                this@MainViewModel.currentLatLng = latLng
            } catch (e: Exception) {
                logDebug(e)
                zoneType = null
            }
        }
    }

    private fun checkLocation() {
        launch {
            // No location or a failed lookup gives DEFAULT. No-scooter and no-riding zones both
            // map to NO_RIDING.
            val mainZoneSquare = try {
                if (currentLatLng == null) {
                    ZoneIndex.DEFAULT
                } else {
                    when (geoZoneHelper.getGeoZoneType(currentLatLng!!)) {
                        GeoZoneType.OUTSIDE_OPERATIONAL_ZONE -> ZoneIndex.OUTSIDE_OPERATIONAL
                        GeoZoneType.NO_SCOOTER_ZONE, GeoZoneType.NO_RIDING_ZONE -> ZoneIndex.NO_RIDING
                        else -> ZoneIndex.DEFAULT
                    }
                }
            } catch (e: Exception) {
                logDebug(e.message)
                ZoneIndex.DEFAULT
            }
            zoneIsRide.postValue(mainZoneSquare)
        }
    }

    fun updateFleetMessages(fleetMessage: FleetMessage?) {
        fleetMessages.postValue(fleetMessage)
    }

    fun hideFleetMessage(currentTime: Long) {
        fleetMessages.value?.let {
            // Only dismissable messages record a hide time, keyed by message id and user id.
            if (it.isDismissable == true) {
                prefsHelper.setHideMessageTime(currentTime, it.id, getUserId() ?: "")
            }
        }
    }

    private fun checkEmeaFleet(fleet: Fleet) {
        launch {
            try {
                _isEmeaFleet.postValue(SingleEvent(fleet.isEmeaFleet()))
            } catch (e: Exception) {
                logDebug(e.message)
                _isEmeaFleet.postValue(SingleEvent(false))
            }
        }
    }

    private suspend fun getUserProfileInfo(userProfileResponse: UserProfileResponse? = null): UserProfileResponse? {
        // A failed cached user id read shows the error and returns null, even when a profile was
        // passed in.
        val response = mainUseCases.getCachedUserIdUseCase()
        if (response is Resource.Error) {
            showResourceError(response)
            return null
        }

        if (userProfileResponse != null) {
            return userProfileResponse
        }
        val response2 = mainUseCases.getUserProfileUseCase()
        // The error is shown here, and then the same resource still goes through
        // getResultOrException.
        if (response2 is Resource.Error) {
            showResourceError(response2)
        }

        return response2.getResultOrException()
    }

    fun getUserId(): String? = mainUseCases.getCachedUserIdUseCase().data

    internal fun updateUserInfo(userInfo: UserProfileResponse) {
        name = userInfo.name
        phone = userInfo.phoneNumber
        checkEmailVerification(userInfo)

    }

    private fun checkRiderWallet(rider: Rider) {
        checkExistingFirstPayment(rider)
        rider.wallet?.let(::updateWalletBalanceInfo)
    }

    fun isRiderInATrip() =
        mainUseCases.getCachedRiderUseCase().data?.latestReservation?.isOngoingOrPending() ?: false


    /**
     * CheckReservationAction runs on the Main dispatcher, since it works with this view model's UI
     * state.
     */
    private suspend fun checkReservation(reservationWrapper: ReservationWrapper<*>?) {
        withContext(Dispatchers.Main) {
            CheckReservationAction(reservationWrapper, this@MainViewModel)()
        }
    }

    fun checkReservationEndedByFault(reservationMessages: List<Message>) {
        val msg = reservationMessages.firstOrNull { msg -> msg.isFault() }
        // The first fault message stays visible for 10 000 ms. Without one the delay is 0, so any
        // shown message is cleared right away.
        val delayMs = if (msg != null) {
            _reservationEndedByFault.value = msg.message
            10000L
        } else {
            0L
        }
        // Each call launches its own clearing job. A later call without a fault clears a message
        // that an earlier call is still showing.
        launch {
            delay(delayMs)
            _reservationEndedByFault.value = null
        }
    }

    internal fun checkSidewalkRide(latestReservationWrapper: ReservationWrapper<*>) {
        if (latestReservationWrapper.isRodeOnSidewalk()) {
            // The warning shows only when no fault message is visible, the ride is no longer
            // ongoing, and this reservation id has not had the warning before.
            val isSidewalkRideWarningShown = _reservationEndedByFault.value == null
                    && latestReservationWrapper.isOngoing().not()
                    && prefsHelper.isSidewalkRideWarningShown(latestReservationWrapper.getId() ?: "").not()
            _rodeOnSidewalks.value = isSidewalkRideWarningShown
        } else {
            _rodeOnSidewalks.value = false
        }
    }

    fun setSidewalkWarningShown() {
        // Uses the id of the latest ride-in-progress event. With no such event, nothing is stored
        // and the warning flag stays set.
        _latestRideInProgressLD.value?.value?.id?.let { reservationId ->
            prefsHelper.setSidewalkRideWarningShown(reservationId)
            _rodeOnSidewalks.value = false
        }
    }

    /**
     * Returns null when data is missing, or when no minimum age is set and no Ixrerex level is
     * required. A user with no completed level counts as -1, below every ordinal. Result: NONE
     * when the required level is reached, FAST_FILL when only an age limit applies, otherwise the
     * required level.
     */
    @VisibleForTesting
    fun setupAgeVerification(
        user: UserProfileResponse?,
        ageVerificationData: AgeVerificationData?
    ): IxrerexLevel? {
        if (user == null || ageVerificationData == null)
            return null

        if ((ageVerificationData.fleet.minimumAge ?: 0) == 0 && ageVerificationData.requiredIxrerexLevel == IxrerexLevel.NONE)
            return null
        val userIxrerexLevel = user.highestCompletedIxrerexLevel?.toIxrerexLevel()
        // Example: no completed level (-1) with a required level of ordinal 2 gives false. This is
        // then the else branch, so the required level is returned.
        val isIxrerexLevelReached = userIxrerexLevel?.ordinal ?: -1 >= ageVerificationData.requiredIxrerexLevel.ordinal
        return when {
            isIxrerexLevelReached ->
                IxrerexLevel.NONE
            ageVerificationData.requiredIxrerexLevel == IxrerexLevel.NONE ->
                IxrerexLevel.FAST_FILL
            else ->
                ageVerificationData.requiredIxrerexLevel
        }
    }

    private fun handleDocs(rider: Rider) {
        if (isMoreThanOneDay())
            checkPolicyDocs(rider)
    }

    private fun isMoreThanOneDay(): Boolean {
        val lastTime = prefsHelper.getAgreementDocsTimeStamp()
        val currentTime = System.currentTimeMillis()
        // 86 400 000 ms is 24 hours. The timestamp is refreshed in checkPolicyDocs after each
        // request, so documents are checked at most once a day.
        return currentTime - lastTime >= 86400000L
    }

    private fun checkPolicyDocs(rider: Rider) {
        // No packet from either source means no request, and the daily timestamp is not updated.
        val packet = currentRequiredAgreementPacket
            ?: prefsHelper.getCurrentFleet()?.requiredCustomerAgreementPacket
            ?: return
        launch {
            mainUseCases.getPacketUseCase(rider, packet).also {
                if (it is Resource.Success) it.data?.let { packetResponse ->
                    handlePacketResponse(packetResponse)
                }
            }
            // The timestamp is updated whether the request succeeded or not, so a failure waits a
            // full day before retrying.
            prefsHelper.updateAgreementDocsTimeStamp()
        }
    }

    private fun handlePacketResponse(it: PacketResponse) {
        // Documents are only looked at when hasAcceptedParentCap is true. A null value counts as
        // not accepted.
        if (it.hasAcceptedParentCap != true) return

        val docs = it.docs ?: return

        // Explicit consent wins over everything else. When present, no terms or privacy update is
        // posted.
        val explicitConsent = docs.any { doc -> doc.tag?.contains("explicit_consent") == true }
        if (explicitConsent) {
            _isExplicitConsent.postValue(SingleEvent(true))
            return
        }

        // A doc tagged other counts as an update to both privacy policy and terms.
        val fullUpdate = docs.any { doc -> doc.tag?.contains("other") == true }
        val privacyPolicy = docs.any { doc -> doc.tag?.contains("privacy_policy") == true }
        val termsAndConditions = docs.any { doc -> doc.tag?.contains("terms_conditions") == true }
        if (fullUpdate || privacyPolicy || termsAndConditions) postUpdateTermsAndConditionsOrPrivacyPolicy(
            privacyPolicy || fullUpdate,
            termsAndConditions || fullUpdate
        )
    }

    private fun postUpdateTermsAndConditionsOrPrivacyPolicy(
        updatePrivacyPolicy: Boolean,
        updateTermsAndConditions: Boolean
    ) {
        val value = when {
            // Codes: 1 means both, 2 means terms only, 3 means privacy only. Example: only
            // privacy_policy tags gives (true, false), which posts 3.
            updatePrivacyPolicy && updateTermsAndConditions -> 1
            updateTermsAndConditions -> 2
            updatePrivacyPolicy -> 3
            else -> null
        }
        value?.let { _showUpdatedTermsAndConditionsOrPrivacyPolicy.postValue(it) }
    }

    private fun checkEmailVerification(userInfo: UserProfileResponse) {
        // Skipped for unauthorized users. Otherwise an empty email with a non-empty
        // unverifiedEmail is the only case reported as unverified.
        if (isAuthorizedUser.value != true) {
            return
        }
        var isVerified = true
        if (userInfo.email.isNullOrEmpty()
            && !userInfo.unverifiedEmail.isNullOrEmpty()
        ) {
            isVerified = false
        }
        _emailVerificationStatus.postValue(isVerified)
    }

    private fun updateWalletBalanceInfo(wallet: Wallet) {
        // The currency is taken even for unauthorized users. Balance and negative flag are updated
        // only when authorized.
        wallet.currency?.let { walletCurrency = it }
        if (isAuthorizedUser.value != true) {
            return
        }
        val amount = wallet.balance?.realBalance
        // Negative only when the real balance is below zero and a currency is known. A null
        // balance counts as not negative.
        isNegativeBalance = amount?.let { it < 0 && wallet.currency != null } == true
        // A non-negative real balance shows totalBalance, using 0 when that is missing. Example:
        // real -300 shows -300 through toPrice, and real 500 shows totalBalance.
        if (amount != null && IntRange(0, Int.MAX_VALUE).contains(amount)) {
            walletBalanceLiveData.postValue((wallet.balance?.totalBalance ?: 0).toPrice())
        } else {
            walletBalanceLiveData.postValue((amount ?: 0).toPrice())
        }
    }

    fun checkPaymentMethod() {
        checkPaymentMethod(mainUseCases.getCachedRiderUseCase().data)
    }

    internal fun checkPaymentMethod(rider: Rider?): PaymentMethod? {
        // The wallet currency is also saved to preferences, so it survives a restart through
        // walletCurrency's initial value.
        rider?.wallet?.currency?.let {
            prefsHelper.setWalletCurrency(it)
            walletCurrency = it
        }
        return rider?.getDefaultAndActivePaymentMethod(prefsHelper.fleetPaymentProviders)
    }

    private fun checkExistingFirstPayment(rider: Rider) {
        // Null or false for isCardWasAttached both count as first payment and show the bonus
        // banner.
        val isFirstPayment = rider.wallet?.isCardWasAttached != true
        showFirstBonusBanner.postValue(isFirstPayment)
    }

    private fun updatePassesMenuItem() {
        if (isAuthorizedUser.value != true) return

        // A valid active pass shows the ACTIVE item. Otherwise available offers show NEW, and with
        // neither the item is hidden. Each branch posts only when the value would change.
        if (activePassResponse?.passOffer?.isPassValid() == true) {
            if (_isPassesEnabled.value?.first != true || _isPassesEnabled.value?.second != Passes.ACTIVE) {
                _isPassesEnabled.postValue(Pair(true, Passes.ACTIVE))
            }
        } else if (_passOffersListMLD.value?.isNotEmpty() == true) {
            // The offer popup is shown once per checkPassOfferBanner request, and only after both
            // pass sources are loaded. The flag is cleared even when no user id lets the event
            // post.
            if (passOfferDataInitialized && activePassDataInitialized && checkPassOfferBanner) {
                checkPassOfferBanner = false
                if (getUserId() != null) {
                    _passOfferAvailableMLD.postValue(SingleEvent(true))
                }
            }
            if (_isPassesEnabled.value?.first != true || _isPassesEnabled.value?.second != Passes.NEW) {
                _isPassesEnabled.postValue(Pair(true, Passes.NEW))
            }
        } else if (_isPassesEnabled.value == null || _isPassesEnabled.value?.first == true) {
            _isPassesEnabled.postValue(Pair(false, Passes.NONE))
        }
    }

    private fun getPassType(rider: Rider) {
        activePassResponse = rider.activePassResponse
        updateDataAfterInitializeActivePassResponse()
    }

    fun updateActivePass() {
        // The active pass is published only once a default and active payment method has been set.
        if (activeAndDefaultPaymentMethod == null) {
            return
        }
        _activePassState.value = activePassResponse
    }

    fun startCollapsePassTimer() {
        // Any pending collapse is cancelled first, so the view collapses 5000 ms after the last
        // call.
        passViewStateHandler.removeCallbacksAndMessages(null)
        passViewStateHandler.postDelayed(
            { _activePassViewExpandedState.value = false }, 5000
        )
    }

    fun changePassViewState(expanded: Boolean) {
        // Toggles the current state whatever the argument is. expanded only decides whether pass
        // data is reloaded from the cached rider.
        _activePassViewExpandedState.value = !_activePassViewExpandedState.value
        if (!expanded) {
            return
        }
        val rider = mainUseCases.getCachedRiderUseCase().data ?: return
        getPassType(rider)
    }

    fun updateDataAfterInitializeActivePassResponse() {
        updateActivePass()
        // Marked initialized before updatePassesMenuItem runs, so that call can already raise the
        // offer popup when offers are loaded.
        activePassDataInitialized = true
        updatePassesMenuItem()
    }

    fun openMenu() {
        _openMenuLiveData.postValue(SingleEvent(Unit))
    }

    fun endTrip(reservation: Reservation, isFinishRequestNeeded: Boolean) {
        _endTripLiveData.postValue(
            SingleEvent(
                EndTripData(
                    SingleReservationWrapper(Resource.Success(reservation)),
                    ReservationType.SINGLE_RESERVATION,
                    isFinishRequestNeeded
                )
            )
        )
    }

    fun reservationEndedExternally(reservation: Reservation) {
        _reservationEndedExternallyLiveData.postValue(
            SingleEvent(
                Pair(
                    SingleReservationWrapper(Resource.Success(reservation)),
                    ReservationType.SINGLE_RESERVATION
                )
            )
        )
    }

    fun checkPermissionAndStart() {
        _checkPermissionAndStartLiveData.postValue(SingleEvent(Unit))
    }

    fun createUrlForReportIssueFlow(tripDetailsInfo: TripDetailsForReportIssue?): String {
        // name and phone come from updateUserInfo, so they are missing until a profile has been
        // loaded.
        var url =
            "https://report.example/app/?app_version=7.0.6" +
                    "&phone_os_version=${Build.VERSION.RELEASE}&phone_model=${Build.MODEL}" +
                    "&system_language=${Locale.getDefault().language}${"-"}${Locale.getDefault().country}"

        if (!name.isNullOrEmpty()) {
            // Name, phone and email are URL-encoded as UTF-8. Canonical name, rider id, zone and
            // vehicle values are appended without encoding.
            url += "&customer_name=" + URLEncoder.encode(name, "UTF-8")
        }

        if (!phone.isNullOrEmpty()) {
            url += "&customer_phone=" + URLEncoder.encode(phone, "UTF-8")
        }

        getUserEmail()?.let {
            if (it.isNotEmpty()) {
                url += "&customer_email=" + URLEncoder.encode(it, "UTF-8")
            }
        }

        getCurrentFleetCanonicalName()?.let {
            if (it.isNotEmpty()) {
                url += "&canonical_name=$it"
            }
        }

        getUserRiderID()?.let {
            if (it.isNotEmpty()) {
                url += "&rider_id=$it"
            }
        }

        currentLatLng?.let {
            // Sent as latitude,longitude in one parameter, using the last location whose zone
            // lookup succeeded.
            url += "&latitude_longitude=" + it.latitude + "," + it.longitude
        }

        zoneType?.let {
            val type = it.name.lowercase()
            url += "&geofence_type=" + type
        }

        tripDetailsInfo?.let {
            url += "&vehicle_shortcode=" + it.shortCode + "&vehicle_id=" + it.vehicle
            // Vehicle fields are always added with the trip details. The reservation id is added
            // only when it is non-empty.
            if (!it.id.isNullOrEmpty()) {
                url += "&reservation_id=" + it.id
            }
        }
        return url
    }

    fun onResume() {
        checkForUpdates(
            System.currentTimeMillis(),
            "7.0.6",
            "https://config.example/production/config.json",
            userUsesOldApp
        )
        // User state is checked on every resume. Authorized users then start a boot if none has
        // finished, or get a user refresh.
        checkUserState()

        if (isAuthorizedUser.value != true)
            return

        if (!isBootCompleted()) {
            boot()
            return
        }
        updateUser()
    }

    fun onDestroy() {
        geoZoneHelper.onDestroy()
    }

    fun getLatestPassesInfo(latitude: Double, longitude: Double, type: Int) {
        launch {
            val fleetResponse =
                mainUseCases.getFleetUseCase(latitude, longitude, true).also { fleetsResources ->
                    if (fleetsResources is Resource.Error) {
                        return@launch
                    }
                }.data
            fleetResponse?.let {
                val fleet = fleetResponse.firstOrNull()
                // Any invalid offer posts a null event instead of the type. Example: 3 offers with
                // 1 invalid posts null, and 3 valid offers post type. A fleet with no offers posts
                // nothing.
                val invalidOfferCount = fleet?.passOffer?.count { !it.isPassValid() } ?: 0
                if (invalidOfferCount != 0) {
                    _showPassesDeepLink.postValue(SingleEvent(null))
                    return@launch
                }

                if ((fleet?.passOffer?.size ?: 0) > 0) {
                    _showPassesDeepLink.postValue(SingleEvent(type))
                }
            }
        }
    }

    fun onPassOffersUpdated(passOffers: List<PassOffer>?) {
        // Marks offer data as loaded and re-evaluates the passes menu item and popup.
        _passOffersListMLD.value = passOffers
        passOfferDataInitialized = true
        updatePassesMenuItem()
    }

    fun isPassAdViewShowable(): Boolean {
        // Every condition must hold: authorized, payment method set, no trip (cached or flagged),
        // offers present, no valid active pass, boot completed. The result is also stored in the
        // visibility state.
        val curVisState = isAuthorizedUser.value == true
                && activeAndDefaultPaymentMethod != null
                && !isRiderInATrip()
                && _passOffersListMLD.value?.isNotEmpty() == true
                && _activePassState.value?.passOffer?.isPassValid() != true
                && isBootCompleted()
                && !isTripInProgress
        _passOfferAdViewVisibilityState.value = curVisState
        return curVisState
    }

    fun setPassOfferViewVisibility(visible: Boolean) {
        _passOfferAdViewVisibilityState.value = visible
    }

    fun continueAgeVerification() {
        val state = mainButtonStateLiveData.value
        if (state is MainButtonState.AgeVerificationRequired) {
            // Sets a new state with the same level, so observers react to the age verification
            // step again.
            _mainButtonStateLiveData.value = MainButtonState.AgeVerificationRequired(state.ixrerexLevel)
        }
    }

    fun onMaxActiveReservationsPerGroupCount(maxReservationsCount: Int) {
        maxActiveReservationsPerGroup = maxReservationsCount
        // Re-posts the button state, since the group ride button depends on this count.
        _groupRideButtonEnabledLD.postValue(isGroupRideButtonShowable())
    }

    /**
     * A count above zero marks a group ride fleet.
     */
    private fun isGroupRideFleet() = maxActiveReservationsPerGroup > 0

    fun isGroupRideButtonShowable() = isGroupRideFleet()
            && mainButtonStateLiveData.value == MainButtonState.ScanAllowed
            && isTripInProgress.not()

    fun onRideStarted() {
        isTripInProgress = true
    }

    fun onRideEnded() {
        isTripInProgress = false
    }

    fun onAgeVerificationData(ageVerificationData: AgeVerificationData) {
        this.ageVerificationData = ageVerificationData
    }

    fun onSuccessfulNegativeBalancePayment() {
        isNegativeBalance = false
        walletBalanceLiveData.postValue(0f)
        mainUseCases.logAnalyticsEventUseCase("successfully_paid_negative_balance")
    }

    fun onScanButtonClick() {
        checkAndLogRiderInWrongState("scan_active_reservation_on_home_screen")
        mainUseCases.logAnalyticsEventUseCase(
            if (scootersAvailable) "scan_button_scooters_available"
            else "scan_button_no_scooters"
        )
    }

    private fun checkAndLogRiderInWrongState(event: String) {
        // Logs the event only when the cached rider already has an ongoing or pending reservation
        // while using a home screen action.
        if (!isRiderInATrip()) {
            return
        }
        mainUseCases.logAnalyticsEventUseCase(event)
    }

    fun onSideMenuOpening(isMainButtonVisible: Boolean) {
        if (isMainButtonVisible) {
            checkAndLogRiderInWrongState("menu_active_reservation_on_home_screen")
        }
        mainUseCases.logAnalyticsEventUseCase("display_menu_screen")
    }

    fun onRefreshMapButtonClick() {
        checkAndLogRiderInWrongState("refresh_active_reservation_on_home_screen")
    }

    fun onConnectionAvailable() {
        boot()
    }

    fun onStartQRCodeScan() {
        mainUseCases.logAnalyticsEventUseCase("scan_to_ride_clicked")
        // Logs the scan and then refreshes zoneIsRide for the current location.
        checkLocation()
    }

    fun onGroupRideEnded() {
        onRideEnded()
        launch {
            try {
                // A refresh within 500 ms of the previous user update is skipped by
                // updateUserState's throttle.
                updateUserState()
            } catch (e: Exception) {
                logDebug(e)
            }
        }
    }
}
