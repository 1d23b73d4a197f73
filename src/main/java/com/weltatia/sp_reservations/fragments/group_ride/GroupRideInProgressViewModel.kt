/*
 * Drives the in-progress group ride screen, starting when onStartGroupReservation hands in a
 * group. A single polling job then fetches that group every 10 s, or every 1 s while it is pending
 * or after an error, and feeds each result through the groupReservation setter. The setter
 * rebuilds the oldest-first list of active child rides, the screen status, the rider-limit flag
 * and the banner messages. Completion stops polling and starts a receipt loop that retries every
 * 500 ms until the polling checker says stop, then saves the receipt and posts an EndedGroupRide
 * event. Cancellation posts that event at once, and failure posts an error text. Payment steps,
 * including 3D Secure, go to PaymentViewModelDelegate, whose resource errors are observed from
 * init until onCleared.
 */
package com.weltatia.sp_reservations.fragments.group_ride

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.extensions.requires3DSPayment
import com.weltatia.sp_reservations.secure3d.IPaymentViewModel
import com.weltatia.sp_reservations.secure3d.PaymentProvider
import com.weltatia.sp_reservations.secure3d.PaymentViewModelDelegate
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.polling.IReceiptPollingChecker
import com.weltatia.sp_reservations.utils.ui.SingleEvent
import com.weltatia.superreservations.extensions.isCanceled
import com.weltatia.superreservations.extensions.isCompleted
import com.weltatia.superreservations.extensions.isFailed
import com.weltatia.superreservations.extensions.isOngoing
import com.weltatia.superreservations.extensions.isPending
import com.weltatia.superreservations.extensions.isFault
import com.weltatia.superreservations.extensions.isHazard
import com.weltatia.superreservations.extensions.hasFailedStartCommand
import com.weltatia.superreservations.extensions.isOngoingOrPending
import com.weltatia.superreservations.extensions.parsedShortCode
import com.weltatia.superreservations.extensions.requires3DSPayment
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Message
import com.weltatia.superreservations.response.PaymentMethodError
import com.weltatia.superreservations.response.Receipt
import com.weltatia.superreservations.response.Reservation
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal const val RESERVATION_MESSAGE_REMOVAL_DELAY = 10L * 1_000L // 10 seconds

/**
 * Hidden state of the start-command-failed message, built with only a no-op okAction. The flow
 * starts with this instance and is reset to it when a shown message's action runs.
 */
internal val hiddenStartCommandFailedMessageConfig = ReservationStartCommandFailedMessageConfig(
    okAction = {},
)

/**
 * Implements IPaymentViewModel by forwarding each payment member to paymentViewModelDelegate, so
 * the screen can run 3D Secure steps through this view model.
 */
class GroupRideInProgressViewModel(
    private val groupRideInProgressUseCases: GroupRideInProgressUseCases,
    private val paymentViewModelDelegate: PaymentViewModelDelegate,
    private val prefsHelper: PreferencesHelper,
    private val receiptPollingChecker: IReceiptPollingChecker,
    internetHandler: InternetHandler,
) : BaseViewModel(internetHandler),
    IPaymentViewModel {

    companion object {
        /**
         * Poll interval while the group is pending or the last fetch returned an error.
         */
        private const val waitingDelayMs = 1000L
        /**
         * Poll interval for a group that is not pending; it is also how long the hold message and
         * non-fault reservation messages stay visible.
         */
        private const val defaultDelayMs = 10000L

        /**
         * Takes the flow as a parameter, so it works on any such flow and not only this
         * instance's. The shown config's action resets that same flow to the hidden config, so
         * dismissing needs no other state.
         */
        fun showReservationFailedStartCommandToastMessage(
            shortCode: String,
            reservationStartCommandFailedMessage: MutableStateFlow<ReservationStartCommandFailedMessageConfig>,
        ) {
            reservationStartCommandFailedMessage.update {
                ReservationStartCommandFailedMessageConfig(shortCode) {
                    reservationStartCommandFailedMessage.update {
                        hiddenStartCommandFailedMessageConfig
                    }
                }
            }
        }
    }

    // Every assignment runs onGroupReservationUpdated, even with an equal value or null, so all
    // derived flows are rebuilt from the new snapshot.
    var groupReservation: GroupReservation? = null
        set(value) {
            field = value
            onGroupReservationUpdated(value)
        }

    // startUpdateReservationJob launches a new polling coroutine only when this job is not active.
    private var updateReservationJob: Job? = null
    // Kept so that checkReservationMessages can tell whether the shown message still appears on
    // any child ride.
    private var currentlyShownReservationMessage: Message? = null
    // Read from the current fleet on first access and then cached. With no fleet it is 0, and 0
    // minus any count is at most 0, so the limit flag is then always true.
    val maxActiveReservationsPerGroup: Int by lazy {
        prefsHelper.getCurrentFleet()?.maxActiveReservationsPerGroup ?: 0
    }

    // The setter logs only real changes but pushes to the flow on every write. A StateFlow drops
    // equal values, so observers see only changes.
    private var groupReservationStatus = GroupReservationStatus.UNKNOWN
        set(value) {
            if(field != value) {
                logDebug(this@GroupRideInProgressViewModel, "New group ride state: $value")
            }
            field = value
            _groupReservationStatusSF.update { groupReservationStatus }
        }

    // Shows each error event from the payment delegate, skipping events already marked as handled.
    private val resourceError = Observer<SingleEvent<Resource<*>>> { singleEvent ->
        if (singleEvent.isValueWasHandled) return@Observer
        singleEvent.value?.let { showResourceError(it) }
    }

    private val _groupReservationStatusSF = MutableStateFlow(GroupReservationStatus.UNKNOWN)
    val groupReservationStatusSF: StateFlow<GroupReservationStatus>
        get() = _groupReservationStatusSF

    // Holds only ongoing or pending child rides, sorted ascending by created. The setter replaces
    // the list, and onChildReservationRemoved trims it.
    private val _reservations = MutableStateFlow<List<Reservation>>(mutableListOf())
    val reservations: StateFlow<List<Reservation>>
        get() = _reservations

    // True once the active rides reach maxActiveReservationsPerGroup; see
    // updateMaxActiveReservationsPerGroup.
    private val _maxActiveReservationsPerGroup = MutableStateFlow(false)
    val maxActiveReservationsPerGroupSF: StateFlow<Boolean>
        get() = _maxActiveReservationsPerGroup

    // Null hides the end-ride dialog; a config shows it.
    private val _endReservationDialog = MutableStateFlow<EndReservationDialogConfig?>(null)
    val endReservationDialog: StateFlow<EndReservationDialogConfig?>
        get() = _endReservationDialog

    // Null means no error dialog is shown. Setting it to null through showError also restarts
    // polling.
    private val _reservationErrorDialog = MutableStateFlow<ErrorResult?>(null)
    val reservationErrorDialog: StateFlow<ErrorResult?>
        get() = _reservationErrorDialog

    // Set with postValue, so it can be written from any thread.
    private val _endedGroupRideLiveData = MutableLiveData<SingleEvent<EndedGroupRide>>()
    val endedGroupRideLiveData: LiveData<SingleEvent<EndedGroupRide>> get() = _endedGroupRideLiveData

    // Carries the first fault message or payment error text of a failed group, or null when none
    // is found.
    private val _failedGroupRideLiveData = MutableLiveData<String?>()
    val failedGroupRideLiveData: LiveData<String?> get() = _failedGroupRideLiveData

    private val _cancelRideResult = MutableStateFlow<CancelReservationResult?>(null)
    val cancelRideResult: StateFlow<CancelReservationResult?> get() = _cancelRideResult

    private val _reservationMessage = MutableStateFlow<Message?>(null)
    val reservationMessage: StateFlow<Message?> = _reservationMessage

    // Hold message states: TO_CHECK_PAST_SHOWS until the first group with an id arrives, then
    // SHOWN or NOT_SHOWN from preferences. NOT_SHOWN becomes VISIBLE when funds succeed. VISIBLE
    // becomes SHOWN after 10 s or on a cancel click.
    private val _reservationHoldMessage =
        MutableStateFlow(ReservationHoldMessageStatus.TO_CHECK_PAST_SHOWS)
    val reservationHoldMessage: StateFlow<ReservationHoldMessageStatus> = _reservationHoldMessage

    // Short code of the child ride that most recently ended, for the ended toast.
    private val _reservationEndedMessage = MutableStateFlow<String?>(null)
    val reservationEndedMessage: StateFlow<String?> get() = _reservationEndedMessage

    private val _reservationStartCommandFailedMessage =
        MutableStateFlow(hiddenStartCommandFailedMessageConfig)
    val reservationStartCommandFailedMessage: StateFlow<ReservationStartCommandFailedMessageConfig> get() = _reservationStartCommandFailedMessage

    // Set to true when an end-ride click must show avoid-fines education instead of the end
    // dialog.
    private val _avoidFinesEducationRequired =
        MutableLiveData<SingleEvent<Boolean>>()
    val avoidFinesEducationRequired: LiveData<SingleEvent<Boolean>>
        get() = _avoidFinesEducationRequired

    init {
        // observeForever is needed because a view model has no lifecycle owner; onCleared removes
        // this observer.
        paymentViewModelDelegate.resourceErrorLiveData.observeForever(resourceError)
    }

    // Polls the group reservation until it ends or a payment action is required.
    private suspend fun updateGroupReservation() {
        // Needs a group already set by onStartGroupReservation. A missing id or a null resource
        // throws, and the job's catch turns that into onReservationCompleted.
        val groupReservationId =
            groupReservation?.id ?: throw IllegalArgumentException("groupReservation.id is null")
        val resource =
            groupRideInProgressUseCases.getGroupReservationUseCase(groupReservationId, true)
                ?: throw IllegalArgumentException("groupReservation.id is null")
        val data = resource.data
        // The delay is chosen before the result is handled. For example, an error result or a
        // pending group waits 1000 ms, while an ongoing group waits 10000 ms.
        val nextTurnDelayMs = if (resource is Resource.Error || data?.isPending() == true) {
            waitingDelayMs
        } else {
            defaultDelayMs
        }
        data?.let {
            // Runs before the status checks, so a child that completed or failed to start is
            // announced and excluded even on the fetch that ends the group.
            checkNotShownReservationToastMessages(it.reservations)
            // A cancelled group ends at once with no receipt. Returning leaves the loop, so
            // polling stops and the setter never sees this snapshot.
            if (it.isCanceled()) {
                onReservationEnded(groupReservation = it)
                return
            }
            // A failed group posts its error text and also stops polling; nothing here restarts
            // it.
            if (it.isFailed()) {
                onReservationFailed(it)
                return
            }
            if (it.isCompleted()) {
                onReservationCompleted()
                return
            }
            // A group not marked completed but with no ongoing or pending child is treated as
            // completed. A null child list makes the comparison false and skips this check.
            if (it.reservations?.none { reservation -> reservation.isOngoingOrPending() } == true) {
                onReservationCompleted()
                return
            }

            // Compared as a raw string, so any other value, including null, counts as not
            // succeeded.
            val fundsSucceeded = it.reservationFundStatus == "succeeded"

            if (fundsSucceeded) {
                // NOT_SHOWN only comes from preferences, and showing the message stores the id, so
                // each group shows the hold message at most once.
                if (reservationHoldMessage.value == ReservationHoldMessageStatus.NOT_SHOWN) {
                    showReservationHoldMessage(it.id)
                }
            }

            // Assigned only after the terminal checks, so ended groups never reach the setter. The
            // setter then rebuilds the list, status, limit flag and messages.
            groupReservation = it

            // A pending fund status with a 3DS payment to handle passes it to the delegate and
            // ends the loop; onPaymentSuccess restarts polling.
            if (it.reservationFundStatus == "pending" && onPaymentPending()) {
                return
            }
        }
        // Recurses after the delay. Cancelling the job makes delay throw CancellationException,
        // which ends the chain.
        delay(nextTurnDelayMs)
        updateGroupReservation()
    }

    // Order matters. The hold state is read from preferences first, and the list is published
    // before the limit flag and messages, which both read _reservations.
    private fun onGroupReservationUpdated(groupReservation: GroupReservation?) {
        checkPastReservationHoldMessageVisualisations(groupReservation?.id)
        val children = groupReservation?.reservations?.filter {
            it.isOngoingOrPending()
        }?.toMutableList() ?: mutableListOf()
        // Sorted ascending by created. sortBy is stable, so children with equal created values
        // keep their order.
        if(children.size > 1) {
            children.sortBy { it.created }
        }
        _reservations.update { children }
        // No active children means the ride is over: polling stops and the receipt is fetched.
        // Status, flag and messages keep their last values.
        if (children.isEmpty()) {
            onReservationCompleted()
            return
        }
        updateGroupReservationStatus()
        updateMaxActiveReservationsPerGroup()
        checkReservationMessages()
    }

    // Only the first child that completed or failed to start is handled per call. If one child
    // matches both, only the ended toast shows.
    private fun checkNotShownReservationToastMessages(children: List<Reservation>?) {
        val reservation =
            children?.firstOrNull { it.isCompleted() || it.hasFailedStartCommand() } ?: return
        if(reservation.isCompleted()) {
            showReservationEndedToastMessage(reservation)
        } else if(reservation.hasFailedStartCommand()) {
            showReservationFailedStartCommandToastMessage(reservation)
        }
        // The exclusion is cached in a new coroutine, after the toast state is set.
        excludeReservationFromGroup(reservation)
    }

    // Reads preferences only the first time a group with an id arrives; every later call returns
    // early.
    private fun checkPastReservationHoldMessageVisualisations(groupReservationId: String?) {
        if(_reservationHoldMessage.value != ReservationHoldMessageStatus.TO_CHECK_PAST_SHOWS) return
        val id = groupReservationId ?: return
        _reservationHoldMessage.value = if (prefsHelper.isGroupRideHoldMessageShownForReservationId(id)) {
            ReservationHoldMessageStatus.SHOWN
        } else {
            ReservationHoldMessageStatus.NOT_SHOWN
        }
    }

    // groupReceipt is null for a cancelled group, and also when receipt polling stops after an
    // error. The stored hold flag for the group is cleared here.
    private fun onReservationEnded(
        groupReceipt: Receipt? = null,
        groupReservation: GroupReservation,
    ) {
        _endedGroupRideLiveData.postValue(SingleEvent(EndedGroupRide(groupReceipt, groupReservation)))
        groupReservation.id?.also { prefsHelper.clearGroupRideHoldMessageShownForReservationIdValue(it) }
    }

    // The flag is saved before hiding is scheduled, so a later check of preferences for the same
    // group gives SHOWN and skips the message.
    private fun showReservationHoldMessage(reservationId: String?) {
        _reservationHoldMessage.value = ReservationHoldMessageStatus.VISIBLE
        reservationId?.also { prefsHelper.setGroupRideHoldMessageShownForReservationId(true, it) }
        launch {
            delay(defaultDelayMs)
            // After 10 s the message becomes SHOWN, unless a cancel click already hid it.
            hideReservationHoldMessage()
        }
    }

    private fun hideReservationHoldMessage() {
        if (_reservationHoldMessage.value != ReservationHoldMessageStatus.VISIBLE) return
        _reservationHoldMessage.value = ReservationHoldMessageStatus.SHOWN
    }

    // Stops polling, then fetches the receipt in a new coroutine. A null group or id skips the
    // receipt, and exceptions thrown here are only logged.
    private fun onReservationCompleted() {
        stopUpdateReservationJob()
        launch {
            try {
                groupReservation?.id?.let { id -> getReceipt(id) }
            } catch (e: Exception) {
                logDebug(this, e.message)
            }
        }
    }

    private fun onReservationFailed(groupReservation: GroupReservation) {
        val errorMessage = getFailedGroupRideErrorMessage(groupReservation)
        _failedGroupRideLiveData.postValue(errorMessage)
    }

    // Walks the children sorted by created, checking each child's first fault message and then its
    // non-empty payment error text before moving on. For example, a first child with only a
    // payment error wins over a fault on the second child. The sort reorders the group's own list
    // in place.
    private fun getFailedGroupRideErrorMessage(groupReservation: GroupReservation): String? {
        groupReservation.reservations?.let { children ->
            if(children.size > 1) {
                children.sortBy { it.created }
            }
            children.forEach { reservation ->
                reservation.messages?.firstOrNull { it.isFault() }?.let { return it.message }
                reservation.paymentError?.let { paymentError ->
                    if (paymentError.message.isNotEmpty()) {
                        return paymentError.message
                    }
                }
            }
        }
        return null
    }

    // Picks the first child that needs 3DS. It returns true, which stops polling, whenever that
    // child carries a payment error.
    private fun onPaymentPending(): Boolean {
        val reservation = groupReservation?.reservations?.firstOrNull {
            it.requires3DSPayment()
        }
        val payment = reservation?.paymentError
        if (payment != null) {
            reservation?.id?.let { on3DSecurePayment(payment, it) }
            return true
        }
        return false
    }

    // Only the first group is taken; later calls are ignored while one is held, and polling starts
    // with it.
    fun onStartGroupReservation(reservation: GroupReservation) {
        if (this.groupReservation == null) {
            this.groupReservation = reservation
            startUpdateReservationJob()
        }
    }

    private fun updateGroupReservationStatus() {
        // ENDING_CHILD_RESERVATION and ALL_CHILDREN_RESERVATIONS_ENDED are never overwritten by
        // polling. Only onChildReservationRemoved and showError(null) move the status out of them.
        if (groupReservationStatus != GroupReservationStatus.ENDING_CHILD_RESERVATION &&
            groupReservationStatus != GroupReservationStatus.ALL_CHILDREN_RESERVATIONS_ENDED) {
            groupReservationStatus = when {
                groupReservation?.isPending() == true -> {
                    GroupReservationStatus.PENDING
                }
                groupReservation?.isOngoing() == true -> {
                    GroupReservationStatus.ONGOING
                }
                else -> GroupReservationStatus.UNKNOWN
            }
        }
    }

    private fun startUpdateReservationJob() {
        // A second call while a job runs returns without launching another job.
        if (updateReservationJob?.isActive == true) return
        updateReservationJob = launch {
            try {
                updateGroupReservation()
            } catch (e: CancellationException) {
                logDebug(this, e.message)
            } catch (e: Exception) {
                onReservationCompleted()
            }
        }
        logDebug(this@GroupRideInProgressViewModel, "startUpdateReservationJob")
    }

    // The field is not cleared, but isActive turns false on cancel, so startUpdateReservationJob
    // can launch again.
    private fun stopUpdateReservationJob() {
        updateReservationJob?.let {
            it.cancel()
            logDebug(this@GroupRideInProgressViewModel, "stopUpdateReservationJob")
        }
    }

    // For example, a limit of 3 with 2 active rides gives 3 - 2 = 1, so the flag is false. With 3
    // rides it gives 0, so the flag is true and isAddRiderEnabled returns false.
    private fun updateMaxActiveReservationsPerGroup() {
        val pendingReservations =
            _reservations.value.filter { it.isOngoingOrPending() }.size
        _maxActiveReservationsPerGroup.value =
            maxActiveReservationsPerGroup - pendingReservations <= 0
    }

    // Polling stops so that no fetch runs while the child is ending. It restarts through
    // onChildReservationRemoved or showError(null).
    private fun onConfirmChildReservationEnding() {
        stopUpdateReservationJob()
        hideEndReservationDialog()
        groupReservationStatus = GroupReservationStatus.ENDING_CHILD_RESERVATION
    }

    fun onCurfewDialogConfirmClick() {
        onConfirmChildReservationEnding()
    }

    // Null means the error was dismissed: the status goes back to UNKNOWN so polling can set it
    // again, and polling restarts.
    private fun showError(error: ErrorResult?) {
        if (error == null) {
            groupReservationStatus = GroupReservationStatus.UNKNOWN
            startUpdateReservationJob()
        }
        _reservationErrorDialog.value = error
    }

    // A null argument keeps the current group but still rebuilds the derived state from it.
    fun onReservationAddedToGroup(reservation: GroupReservation?) {
        reservation?.let { this.groupReservation = it }
        onGroupReservationUpdated(groupReservation)
    }

    // The IPaymentViewModel members from here on pass straight through to the delegate.
    override val transactionFailureLiveData: LiveData<SingleEvent<String>>
        get() = paymentViewModelDelegate.transactionFailureLiveData

    override val required3d: LiveData<SingleEvent<PaymentViewModelDelegate.SecurePaymentsEvent>>
        get() = paymentViewModelDelegate.required3d

    override fun onPaymentResult(success: Boolean) {
        paymentViewModelDelegate.onPaymentResult(success)
    }

    override fun fetchTransaction() {
        // Runs the delegate's fetch in a new coroutine, so this returns at once.
        launch {
            paymentViewModelDelegate.fetchTransaction()
        }
    }

    override fun handleNext3dAuthAction(
        activity: ComponentActivity,
        secretToken: String?,
        url: String?,
        paymentResultCallback: PaymentProvider.PaymentResultCallback
    ) {
        paymentViewModelDelegate.handleNext3dAuthAction(activity, secretToken, url, paymentResultCallback)
    }

    override fun handleConfirm3dAuth(requestCode: Int, data: Intent?) {
        paymentViewModelDelegate.handleConfirm3dAuth(requestCode, data)
    }

    override fun onPaymentMethodChanged(provider: String?) {
        paymentViewModelDelegate.onPaymentMethodChanged(provider)
    }

    fun onPaymentSuccess() {
        // Restarts the polling that onPaymentPending ended.
        startUpdateReservationJob()
    }

    override fun onCleared() {
        super.onCleared()
        paymentViewModelDelegate.resourceErrorLiveData.removeObserver(resourceError)
    }

    private fun showReservationEndedToastMessage(reservation: Reservation) {
        _reservationEndedMessage.value = reservation.parsedShortCode()
    }

    private fun showReservationFailedStartCommandToastMessage(reservation: Reservation) {
        val shortCode = reservation.parsedShortCode()
        // Uses the companion helper with this instance's flow.
        showReservationFailedStartCommandToastMessage(shortCode, _reservationStartCommandFailedMessage)
    }

    // Also used for receipts that need 3DS, where the group id is passed as reservationId.
    fun on3DSecurePayment(paymentError: PaymentMethodError, reservationId: String) {
        logDebug(this, "3DS Payment required: ${paymentError.message}")
        paymentViewModelDelegate.handle3DSecureErrorCode(paymentError, reservationId)
    }

    // Waits 500 ms, then either ends with the receipt passed in (null after an error) or fetches
    // again; receiptPollingChecker decides when to stop.
    private suspend fun retryGetReceipt(groupReservationId: String, receipt: Receipt? = null) {
        delay(500)
        if (receiptPollingChecker.isPollingOver()) {
            onReceiptPollingEnded(receipt)
            return
        }
        getReceipt(groupReservationId)
    }

    private suspend fun getReceipt(groupReservationId: String) {
        receiptPollingChecker.start()
        // The fetch runs in a separate coroutine, so getReceipt returns before the receipt
        // arrives.
        launch {
            val resource =
                groupRideInProgressUseCases.getGroupRideReceiptUseCase(groupReservationId)

            if (resource is Resource.Error) {
                retryGetReceipt(groupReservationId)
                return@launch
            }

            val receipt = resource.data ?: return@launch
            // "processing" retries with this receipt. "requires_action" starts 3DS for the first
            // payment that needs it and ends the loop. Any other status ends polling and saves the
            // receipt.
            when (receipt.status) {
                "processing" -> {
                    retryGetReceipt(groupReservationId, receipt)
                }
                "requires_action" -> {
                    receipt.payments?.firstOrNull { it.requires3DSPayment() }?.error?.let {
                        on3DSecurePayment(it, groupReservationId)
                    }
                }
                else -> {
                    onReceiptPollingEnded(receipt)
                }
            }
        }
    }

    // Saves the receipt when there is one, then posts the ended event with it. If no group is
    // held, nothing is posted.
    private suspend fun onReceiptPollingEnded(receipt: Receipt?) {
        receipt?.also {
            groupRideInProgressUseCases.saveGroupReceiptUseCase(it)
        }
        groupReservation?.also { reservation -> onReservationEnded(receipt, reservation) }
    }

    // Fault messages stay until checkReservationMessages hides them; every other message is hidden
    // after 10 s.
    private fun showReservationMessage(message: Message) {
        _reservationMessage.value = message
        currentlyShownReservationMessage = message
        if (message.isFault()) return
        launch {
            delay(defaultDelayMs)
            hideReservationMessage()
        }
    }

    private fun hideReservationMessage() {
        _reservationMessage.value = null
        currentlyShownReservationMessage = null
    }

    // Looks only at the first active child with messages, and at its first non-hazard message. If
    // that child has only hazards, a shown message stays as long as any child still lists it. With
    // no messages at all, the banner is hidden.
    private fun checkReservationMessages() {
        val reservation =
            _reservations.value.firstOrNull { !it.messages.isNullOrEmpty() } ?: run {
                hideReservationMessage()
                return
            }
        val message =
            reservation.messages?.firstOrNull { !it.isHazard() }
                ?: run {
                    if (reservationMessage.value != null) {
                        val currentMessageIsNoLongerPresent =
                            _reservations.value.none {
                                it.messages?.contains(currentlyShownReservationMessage) == true
                            }
                        if (currentMessageIsNoLongerPresent) {
                            hideReservationMessage()
                        }
                    }
                    return
                }
        showReservationMessage(message)
        if (reservation.isOngoingOrPending()) {
            return
        }
        excludeReservationFromGroup(reservation)
    }

    // Needs both ids; if either is null, nothing is cached.
    private fun excludeReservationFromGroup(reservation: Reservation) {
        launch {
            val groupReservationId =
                groupReservation?.id ?: return@launch
            val reservationId = reservation.id ?: return@launch
            groupRideInProgressUseCases.cacheExcludedGroupRideReservationsUseCase(
                groupReservationId,
                reservationId
            )
        }
    }

    // Logs the click with both ids, stops polling and hides the hold message. Polling restarts
    // through a successful onCancelReservationResult, showError(null) or onPaymentSuccess.
    fun onReservationCancelClick(reservationId: String?) {
        val properties = getPropertiesWithGroupReservationId()
        reservationId?.also {
            properties.putValue("canceled_reservation_id", it)
        }
        logEventWithGroupReservationId("click_cancel_reservation_in_group", properties)
        stopUpdateReservationJob()
        hideReservationHoldMessage()
    }

    fun isAddRiderEnabled(
        maxActiveReservations: Boolean,
        groupState: GroupReservationStatus
    ): Boolean {
        // Uses its arguments, not the flows. For example, false with ONGOING gives true, and true
        // gives false for any status. PENDING, ENDING_CHILD_RESERVATION and
        // ALL_CHILDREN_RESERVATIONS_ENDED give false.
        return !maxActiveReservations && when (groupState) {
            GroupReservationStatus.PENDING,
            GroupReservationStatus.ENDING_CHILD_RESERVATION,
            GroupReservationStatus.ALL_CHILDREN_RESERVATIONS_ENDED -> false
            else -> true
        }
    }

    fun onReservationError(error: GroupRideViewModel.ReservationEvent.Error) {
        showError(ErrorResult(error.message, error.status))
    }

    fun onDismissError() {
        showError(null)
    }

    fun onEndReservationButtonClick(
        reservation: Reservation?,
        endReservationDialogConfig: EndReservationDialogConfig,
        onAvoidFinesEducationRequired: () -> Unit
    ) {
        // The click is logged first in every case.
        val properties = getPropertiesWithGroupReservationId()
        reservation?.id?.also {
            properties.putValue("ended_reservation_id", it)
        }
        logEventWithGroupReservationId("click_end_reservation_in_group", properties)
        // When education is required, both the callback and the LiveData event fire and the end
        // dialog is not shown.
        if (groupRideInProgressUseCases.getAvoidFinesEducationRequired(reservation)) {
            onAvoidFinesEducationRequired()
            _avoidFinesEducationRequired.postValue(SingleEvent(true))
            return
        }
        showEndReservationDialog(endReservationDialogConfig)
    }

    private fun showEndReservationDialog(endReservationDialogConfig: EndReservationDialogConfig) {
        _endReservationDialog.value = endReservationDialogConfig
    }

    fun onEndReservationConfirmed() {
        onConfirmChildReservationEnding()
    }

    fun onEndReservationDialogDismissed() {
        hideEndReservationDialog()
    }

    private fun hideEndReservationDialog() {
        _endReservationDialog.value = null
    }

    fun onCurfewDialogRequired(endReservationDialogConfig: EndReservationDialogConfig) {
        // The curfew prompt reuses the end-ride dialog flow; confirming it through
        // onCurfewDialogConfirmClick follows the same path as onEndReservationConfirmed.
        showEndReservationDialog(endReservationDialogConfig)
    }

    fun onCurfewDialogDismissed() {
        hideEndReservationDialog()
    }

    fun onCancelReservationResult(
        cancelReservationResult: CancelReservationResult,
        reservation: Reservation
    ) {
        // Every result is published, but only Success removes the child and restarts polling.
        _cancelRideResult.value = cancelReservationResult
        when (cancelReservationResult) {
            is CancelReservationResult.Success -> {
                onChildReservationRemoved(reservation)
            }
            else -> {}
        }
    }

    // The next poll replaces CHILD_RESERVATION_ENDED but not ALL_CHILDREN_RESERVATIONS_ENDED. The
    // exclusion is cached before polling restarts.
    private fun onChildReservationRemoved(reservation: Reservation) {
        launch {
            // A new list, so the screen hears of the change (an equal list changed in place is
            // not emitted again).
            val children = _reservations.value.filter { it.id != reservation.id }.toMutableList()
            _reservations.value = children
            groupReservationStatus =
                if(children.isEmpty()) {
                    GroupReservationStatus.ALL_CHILDREN_RESERVATIONS_ENDED
                } else {
                    GroupReservationStatus.CHILD_RESERVATION_ENDED
                }
            excludeReservationFromGroup(reservation)
            startUpdateReservationJob()
        }
    }

    fun onChildReservationEnded(reservation: Reservation) {
        // Shows the ended toast, then removes the child the same way as a successful cancel.
        showReservationEndedToastMessage(reservation)
        onChildReservationRemoved(reservation)
    }

    fun onMenuButtonClick() {
        logEventWithGroupReservationId("click_menu_group")
    }

    fun onAddRiderClick() {
        logEventWithGroupReservationId("click_add_rider_in_group")
    }

    fun onReportIssueClick() {
        logEventWithGroupReservationId("click_report_group_ride_issue")
    }

    // The default properties carry only the group id, when a group is held.
    private fun logEventWithGroupReservationId(
        event: String,
        properties: Properties = getPropertiesWithGroupReservationId(),
    ) {
        groupRideInProgressUseCases.logAnalyticsEventUseCase(event, properties)
    }

    private fun getPropertiesWithGroupReservationId(): Properties {
        // A new Properties object on each call, so ids added by a click handler do not appear in
        // later events.
        val properties = Properties()
        groupReservation?.id?.also {
            properties.putValue("group_reservation_id", it)
        }
        return properties
    }
}
