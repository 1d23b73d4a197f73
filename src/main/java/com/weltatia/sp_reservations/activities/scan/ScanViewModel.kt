/*
 * Turns decoded QR text from camera frames into reservation attempts and publishes every outcome
 * as a ScanState on a StateFlow for the screen to observe. A scan is matched against a URL
 * pattern, its last path segment becomes the short code, and createTrip then creates a single
 * reservation or creates or joins a group reservation through ScanUseCases. The current state,
 * guestPhoneNumber and requiredPacket are shared between calls. checkExtras should run before a
 * trip is created, since each ScanSnapshot copies the stored phone number. Agreement-packet errors
 * go through handleCAPError into consent, update or document states, and a sobriety test resumes
 * from its saved snapshot.
 */
package com.weltatia.sp_reservations.activities.scan

import android.graphics.Bitmap
import android.media.Image
import android.os.Parcelable
import android.text.TextUtils
import android.util.Size
import androidx.camera.core.ImageAnalysis
import com.google.gson.Gson
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.base.BaseViewModel
import com.weltatia.sp_reservations.enums.CreateReservationStep
import com.weltatia.sp_reservations.models.CAPError
import com.weltatia.sp_reservations.models.ScanSnapshot
import com.weltatia.sp_reservations.use_cases.create_trip_validation.ReservationError
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.bitmap.BitmapProcessor
import com.weltatia.sp_reservations.utils.getSumWithCurrency
import com.weltatia.superreservations.error.ApiError
import com.weltatia.superreservations.extensions.isUnknown
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PacketResponse
import com.weltatia.superreservations.utils.parseError
import com.weltatia.superreservations.wrapper.GroupReservationWrapper
import com.weltatia.superreservations.wrapper.ReservationWrapper
import com.weltatia.superreservations.wrapper.SingleReservationWrapper
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

const val CANCEL_RESERVATION_RETRY_DELAY = 1000L

/**
 * Reservation work runs through the coroutine launch of BaseViewModel, and results are reported by
 * replacing _scanState rather than by return values.
 */
class ScanViewModel(
    internal val scanUseCases: ScanUseCases,
    private val bitmapProcessor: BitmapProcessor,
    internetHandler: InternetHandler
) : BaseViewModel(internetHandler) {

    private val shortcodePattern = Pattern.compile(".*://.*/(.*)")

    /**
     * Holds one state at a time. StateFlow skips a value equal to the current one, so assigning an
     * equal data-class state, such as a second identical ReservationFailed, is not delivered
     * again.
     */
    internal val _scanState = MutableStateFlow<ScanState>(ScanState.None)
    val scanState: StateFlow<ScanState> = _scanState
    /**
     * Set by checkExtras and copied into every snapshot that verifyReservation builds, so it must
     * be set before a trip is started.
     */
    internal var guestPhoneNumber : String? = null
    /** The agreement packet the last refused ride asked for; the update dialog accepts it. */
    internal var requiredPacket: String? = null

    /**
     * Stays true from onRequiredSobrietyTest until another state replaces SobrietyTestRequired.
     */
    val isSobrietyTestOngoing: Boolean
        get() = _scanState.value is ScanState.SobrietyTestRequired

    /**
     * Runs on Dispatchers.Default. The image is read and blurred before endValidation runs, so the
     * frame is still open while it is read. On success the match flag is always true, because a
     * failed match throws inside the other validateQrCode.
     */
    fun validateQrCode(codeValue: String, image: Image, endValidation: () -> Unit) {
        launch(Dispatchers.Default) {
            try {
                val qrCodeCheck = validateQrCode(codeValue)
                val blur = blurImageAsync(image)
                endValidation.invoke()
                // The short code is the final path segment of the whole matched text, and the
                // blurred frame travels with it.
                _scanState.value = ScanState.ShortCodeValidation(qrCodeCheck.first,
                    parseShortcodeFromUrl(qrCodeCheck.second),blur)

            } catch (e: Exception) {
                logDebug(this, e.message)
                // Any failure lands here, whether a non-matching code, a bitmap error or a
                // callback error. The frame is closed all the same, or the camera sends no more;
                // the state then reports no match, with no short code and no frame.
                endValidation.invoke()
                _scanState.value = ScanState.ShortCodeValidation(false)
            }
        }
    }

    @Throws(IllegalStateException::class)
    fun validateQrCode(codeValue: String): Pair<Boolean, String> {
        codeValue.let {
            val matcher = shortcodePattern.matcher(codeValue)
            return Pair(matcher.matches(),matcher.group(0))
        }

    }

    /**
     * Converts the frame, corrects its orientation and blurs the result. It returns null when the
     * processor yields no bitmap.
     */
    private suspend fun blurImageAsync(image: Image): Bitmap? {
        val b = bitmapProcessor.checkOrientation(bitmapProcessor.imageToBitmap(image))
        return b?.let { bitmapProcessor.fastBlur(it, 1f, 12) }
    }

    /**
     * Uses the same pattern as shortcodePattern and returns capture group 1, or an empty string
     * for null or non-matching input.
     */
    fun parseShortcodeFromUrl(shortcodeUrl: String?): String {
        shortcodeUrl?.let {
            val regex = Regex(".*://.*/(.*)")
            regex.matchEntire(it)?.groups?.get(1)?.value?.let { value ->
                return value
            }
        }
        return ""
    }

    /**
     * The target resolution is a square of qrCodeSize on each side.
     */
    fun getImageAnalysis(qrCodeSize:Int): ImageAnalysis {
        return ImageAnalysis.Builder()
            .setTargetResolution(Size(qrCodeSize, qrCodeSize))
            // don't block the camera based on barcode detection when processing previous frame
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
    }

    /**
     * Restricting the client to QR codes keeps other barcode formats out of the results.
     */
    fun setupCodeScanner(): BarcodeScanner {
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        return BarcodeScanning.getClient(options)

    }

    /**
     * The fee is in hundredths of the currency unit. A fee of 250 passes 2.5 with two decimals,
     * and a null fee falls back to 15, which passes 0.15. A null currency falls back to "USD".
     */
    fun getTimeUnitFee(currency: String?, timeUnitFee: Int?): String {
        return getSumWithCurrency(currency ?: "USD",(timeUnitFee ?: 15) / 100.0f, 2)
    }

    /**
     * A prefill request wins over a short code. With neither present the state is left unchanged,
     * but the phone number is stored in every case.
     */
    fun checkExtras(
        isPrefillOnly: Boolean?,
        scooterCode: String?,
        shortCode: String?,
        guestPhoneNumber: String?
    ) {
        this.guestPhoneNumber = guestPhoneNumber
        if (isPrefillOnly == true) {
            _scanState.value = ScanState.PrefillShortCode(scooterCode = scooterCode)
        } else {
            shortCode?.let {
                _scanState.value = ScanState.ShortCodeValidation(true, shortCode)
            }
        }
    }

    /**
     * Nothing runs when the latest-reservation check returns false, because that check has already
     * scheduled a retry or reported a failure. A group request with an id joins that group, and
     * one without an id creates a new group.
     */
    fun createTrip(
        reservationType: ReservationType,
        shortcode: String,
        reservationId: String?
    ) {
        launch {
            val isValidReservation =
                checkUnknownStatusForLatestReservation(reservationType, shortcode, reservationId)
            if (isValidReservation) {
                if (reservationType == ReservationType.SINGLE_RESERVATION) {
                    createSingleTrip(shortcode)
                } else {
                    if (reservationId != null) {
                        handleGroupReservation(reservationId, shortcode)
                    } else {
                        createGroupReservation(shortcode)
                    }
                }
            }
        }

    }

    /**
     * Reads the group without user-facing messages. An error body or an exception becomes a
     * failure tied to this reservation id. Otherwise the three-argument handleGroupReservation
     * continues on Dispatchers.Default.
     */
    private fun handleGroupReservation(reservationId: String, shortcode: String) {
        launch {
            try {
                val result =
                    scanUseCases.getGroupReservationUseCase(reservationId, showMessages = false)
                if (result is Resource.Error) {
                    onReservationFailed(
                        parseError(result.errorBodyString),
                        reservationId = reservationId
                    )
                    return@launch
                }
                withContext(Dispatchers.Default) {
                    handleGroupReservation(result, reservationId, shortcode)
                }
            } catch (e: Exception) {
                onReservationFailed(e.message, reservationId = reservationId)
            }
        }
    }

    /**
     * Unlike handleGroupReservation, an exception here is only logged, and the failure is reported
     * without a message or a reservation id.
     */
    internal fun createGroupReservation(shortcode: String) {
        launch {
            try {
                val result = scanUseCases.createGroupReservationUseCase()
                if (result is Resource.Error) {
                    onReservationFailed(parseError(result.errorBodyString), reservationId = null)
                    return@launch
                }
                withContext(Dispatchers.Default) {
                    createGroupReservationSnapshot(result, shortcode)
                }
            } catch (e: Exception) {
                logDebug(this, e.message)
                onReservationFailed(reservationId = null)
            }
        }
    }

    /**
     * Cancels the rider's latest group reservation if its status is unknown.
     * @return false if the trip creation was started again after a delay or has failed, otherwise true
     */
    private suspend fun checkUnknownStatusForLatestReservation(
        reservationType: ReservationType,
        shortcode: String,
        reservationId: String?
    ): Boolean {
        // Only a latest reservation that is a group in unknown status blocks trip creation. Any
        // other reservation, or a missing one, lets creation go ahead.
        val latestReservation = scanUseCases.getRiderUseCase().data?.latestReservation
        if (latestReservation !is GroupReservationWrapper)
            return true
        val response = latestReservation.reservation ?: return true
        if (response.isUnknown()) {
            val reservationIdToCancel = response.id ?: return true
            val cancelReservationResponse =
                scanUseCases.cancelGroupReservationUseCase(reservationIdToCancel)
            // A failed cancel whose error carries no readable status still returns true, so
            // creation proceeds.
            if (cancelReservationResponse !is Resource.Success) {
                val status =
                    getGroupReservationStatusFromCancelError(cancelReservationResponse) ?: return true
                when {
                    status.equals("unknown", ignoreCase = true) -> {
                        // Waits one second and starts createTrip again in a new coroutine.
                        // Returning false stops this run, and the retry repeats the whole check
                        // for as long as the status stays "unknown".
                        delay(1000)
                        createTrip(reservationType, shortcode, reservationId)
                        return false
                    }
                    else -> {
                        onReservationFailed(
                            cancelReservationResponse.message,
                            reservationId = reservationIdToCancel
                        )
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * The error body is parsed into ApiError, and its extraInfo is parsed as JSON to read
     * "status". For example, extraInfo {"status":"unknown"} gives "unknown". It returns null for a
     * success, for a null extraInfo, and for any parse error or missing key, because getString
     * throws on a missing key.
     */
    private fun getGroupReservationStatusFromCancelError(cancelReservationResult: Resource<Any>): String? {
        if (cancelReservationResult is Resource.Success<*>) {
            return null
        }
        try {
            val apiError =
                Gson().fromJson(cancelReservationResult.errorBodyString, ApiError::class.java)
            return JSONObject(apiError?.extraInfo ?: return null).getString("status")
        } catch (ex: Exception) {
            logDebug(this, ex.message)
        }
        return null
    }

    /**
     * Adds the scanned code to an existing group, passing the guest phone and sobriety flag to the
     * use case, and hands the wrapped result on with onGroupReservationAdded as the success step
     * for this group id.
     */
    internal suspend fun addReservationToTheGroup(
        groupReservationId: String,
        groupReservationUrl: String,
        shortcode: String,
        guestPhoneNumber : String? = null,
        passedSobrietyTest: Boolean? = null
    ): ScanSnapshot {
        return withContext(Dispatchers.Default) {
            val addReservationResult =
                scanUseCases.addReservationToGroupUseCase(
                    shortcode,
                    groupReservationId,
                    groupReservationUrl,
                    guestPhoneNumber,
                    passedSobrietyTest
                )
            val reservationWrapper = SingleReservationWrapper(addReservationResult)
            verifyReservation(
                shortcode, groupReservationId, groupReservationUrl,
                ReservationType.GROUP_RESERVATION,
                CreateReservationStep.ADD_RESERVATION_TO_GROUP, reservationWrapper
            ) { onGroupReservationAdded(it, groupReservationId) }
        }
    }

    /**
     * The use case result may be null, in which case the id and URL are null too. The success step
     * is startSingleTripSuccess. After a sobriety test, this method is called again with
     * passedSobrietyTest set to true.
     */
    private fun createSingleTrip(shortcode: String, passedSobrietyTest: Boolean? = null) {
        launch {
            val createTripResR = scanUseCases.createReservationUseCase(shortcode, passedSobrietyTest)
            val reservationWrapper = SingleReservationWrapper(createTripResR)
            val reservationId = createTripResR?.data?.id
            val reservationUrl = createTripResR?.data?.url
            verifyReservation(
                shortcode, reservationId, reservationUrl,
                ReservationType.SINGLE_RESERVATION,
                CreateReservationStep.CREATE_SINGLE_RESERVATION,
                reservationWrapper
            ) { startSingleTripSuccess(it) }
        }
    }

    /**
     * Builds the snapshot first and then runs verificationSuccess on every call, with no check of
     * the wrapper here. The snapshot it returns records the step and the current guestPhoneNumber,
     * so the flow can be resumed later.
     */
    private suspend fun <R : Parcelable> verifyReservation(
        reservationWrapper: ReservationWrapper<R>,
        reservationId: String?,
        reservationUrl: String?,
        reservationType: ReservationType,
        shortcode: String,
        createReservationStep: CreateReservationStep,
        verificationSuccess: suspend (ReservationWrapper<R>) -> Unit
    ): ScanSnapshot {
        return withContext(Dispatchers.Default) {
            val scanSnapshot = ScanSnapshot(
                shortcode,
                reservationId,
                reservationUrl,
                reservationType,
                createReservationStep = createReservationStep,
                guestPhoneNumber = guestPhoneNumber
            )
            verificationSuccess(reservationWrapper)
            scanSnapshot
        }
    }

    internal suspend fun checkGroupReservationIsCancelable(
        groupReservationId: String?,
        onNotCancelableGroupRide: () -> Unit
    ) {
        // A null id means there is nothing to cancel, so the callback fires at once.
        if (groupReservationId == null) {
            onNotCancelableGroupRide()
            return
        }
        val groupReservationResult =
            scanUseCases.getGroupReservationUseCase(groupReservationId, showMessages = false)
        // When the group read has no data, the method returns without calling
        // onNotCancelableGroupRide. This is the only path that skips the callback.
        val latestReservation = groupReservationResult.data ?: return
        if (latestReservation.isUnknown()) {
            val cancelReservationResponse =
                scanUseCases.cancelGroupReservationUseCase(groupReservationId)
            when {
                // A successful cancel gives a null status. The nullable equals then returns false,
                // so a successful cancel also takes the else branch.
                getGroupReservationStatusFromCancelError(cancelReservationResponse)
                    .equals("unknown", ignoreCase = true) -> {
                    // Retries directly in this coroutine every second while the cancel error keeps
                    // reporting "unknown". The wrapped lambda makes the original callback fire
                    // once, when the chain ends.
                    delay(1000)
                    checkGroupReservationIsCancelable(groupReservationId) {
                        onNotCancelableGroupRide()
                    }
                    return
                }
                else -> {
                    onNotCancelableGroupRide()
                    return
                }
            }
        }
        onNotCancelableGroupRide()
    }

    internal fun onReservationFailed(
        message: String? = null,
        reservationError: ReservationError = ReservationError.UNKNOWN,
        reservationId: String?,
    ) {
        // Short-code errors are logged as "invalid_qr_code" and all others as
        // "start_reservation_failure", in both cases with the reservation id and the backend
        // message.
        val analyticsEvent = if (!reservationError.isShortCode) {
            "start_reservation_failure"
        } else {
            "invalid_qr_code"
        }
        scanUseCases.logAnalyticsEventUseCase(
            analyticsEvent, Properties().apply {
                putValue("reservation_id", reservationId)
                putValue("backend_error", message)
            })
        _scanState.value = ScanState.ReservationFailed(message, reservationError)
    }

    internal suspend fun <T:Parcelable> onStartTripSuccess(
        reservation: ReservationWrapper<T>,
        reservationType: ReservationType
    ) {
        // The created state is published only after a two-second suspension.
        delay(2000)
        _scanState.value = ScanState.ReservationCreated(reservation, reservationType)
    }

    internal fun handleCAPError(
        errorResponse: String?,
        shortcode: String,
        reservationId: String?,
        reservationUrl: String?,
        reservationType: ReservationType
    ) {
        // A null or empty error body is ignored, and the state is not changed.
        if (errorResponse.isNullOrEmpty()) {
            return
        }
        launch {
            val capError = errorResponse.parseCAP()
            // Kept so the update dialog can accept this packet later. It is stored before the
            // packet lookup, so it is set even when the lookup fails.
            requiredPacket = capError.requiredCustomerAgreementPacket
            val rider = scanUseCases.getCachedRiderUseCase().data
            val packetResource =
                scanUseCases.getPacketInfoUseCase(
                    rider,
                    capError.requiredCustomerAgreementPacket,
                    forceAccept = true
                )
            // The scan state changes only when the packet lookup succeeds with data. Otherwise
            // nothing is published.
            if (packetResource is Resource.Success) {
                packetResource.data?.let { packetResponse ->
                    handlePacketResponse(
                        packetResponse,
                        shortcode,
                        reservationId,
                        reservationUrl,
                        reservationType
                    )
                }

            }

        }


    }

    /**
     * The packet field may hold either a plain name or a JSON array. For "[\"p1\",\"p2\"]" the
     * first element "p1" is used, and for "p1" the array parse fails and the text is kept. A
     * missing "error_code" or "error_message" makes getString throw.
     */
    private fun String.parseCAP(): CAPError {
        val json = JSONObject(this)
        var packet = json.getString("required_customer_agreement_packet")
        try {
            val array = JSONArray(packet)
            packet = array.getString(0)
        } catch (ignore: Exception) {
        }
        val code = json.getString("error_code")
        val message = json.getString("error_message")
        return CAPError(message, code, packet)
    }

    private fun handlePacketResponse(
        packetResponse: PacketResponse,
        shortcode: String,
        reservationId: String?,
        reservationUrl: String?,
        reservationType: ReservationType
    ) {
        // The screen tag is null only when the packet has docs but the docs-screen use case
        // returns no tag.
        val screenTag = getScreenTag(packetResponse)
        val hasAcceptedParentCap = packetResponse.hasAcceptedParentCap

        // When the parent packet is already accepted, or no screen applies, only the doc tags
        // decide the next state. Otherwise the agreement screen is shown with a snapshot that has
        // no step and no guest phone.
        if (hasAcceptedParentCap == true || screenTag == null) {
            handleCustomerAgreementPacketAcceptance(packetResponse, shortcode)
        } else {
            _scanState.value = ScanState.AgreementDocumentRequired(
                packetResponse, screenTag!!,
                ScanSnapshot(shortcode, reservationId, reservationUrl, reservationType)
            )
        }
    }

    private fun handleCustomerAgreementPacketAcceptance(
        packetResponse: PacketResponse,
        shortCode: String
    ) {
        // Null docs end the flow with no state change. A matching explicit-consent tag takes
        // priority over any update.
        val docs = packetResponse.docs ?: return
        // Check for explicit consent
        if (docs.any { it.tag?.contains("explicit_consent") == true }) {
            _scanState.value = ScanState.ExplicitConsentRequired
            return
        }

        // Check for updated terms and conditions and privacy policy
        val updatePrivacyPolicy = docs.any { it.tag?.contains("other") == true } ||
                docs.any { it.tag?.contains("privacy_policy") == true }

        val updateTermsAndConditions = docs.any { it.tag?.contains("other") == true } ||
                docs.any { it.tag?.contains("terms_conditions") == true }

        if (updatePrivacyPolicy || updateTermsAndConditions) {
            postUpdateTermsAndConditionsOrPrivacyPolicy(
                updatePrivacyPolicy,
                updateTermsAndConditions,
                shortCode
            )
        }
    }

    /**
     * Checked in order. A non-empty userDataFrom selects data collection even when docs exist.
     * Null or empty docs select education. Otherwise the docs-screen use case decides, and it may
     * return null.
     */
    private fun getScreenTag(packetResponse: PacketResponse): String? {
        return when {
            !TextUtils.isEmpty(packetResponse.userDataFrom) -> "DataCollectionFragment"
            packetResponse.docs.isNullOrEmpty() -> "EducationFragment"
            else -> scanUseCases.getPacketDocsScreenUseCase(packetResponse).data
        }
    }

    private fun postUpdateTermsAndConditionsOrPrivacyPolicy(
        updatePrivacyPolicy: Boolean,
        updateTermsAndConditions: Boolean,
        shortcode: String
    ) {
        // 1: privacy policy and terms and conditions, 2: terms and conditions, 3: privacy policy
        var updatedDocs: Int? = null
        // For example, privacy only gives 3, and both flags give 1. With neither flag set,
        // updatedDocs stays null and no state is published.
        if (updatePrivacyPolicy && updateTermsAndConditions) {
            updatedDocs = 1
        } else if (updatePrivacyPolicy) {
            updatedDocs = 3
        } else if (updateTermsAndConditions) {
            updatedDocs = 2
        }
        updatedDocs?.let {
            _scanState.value = ScanState.UpdatedCAP(
                it,
                shortcode
            )
        }
    }

    /**
     * A single reservation is created again with passedSobrietyTest set to true. A group add needs
     * both the id and the URL from the snapshot and does nothing if either is missing, as does a
     * snapshot with no step.
     */
    fun onSobrietyTestPassed(scanSnapshot: ScanSnapshot) {
        when (scanSnapshot.createReservationStep) {
            CreateReservationStep.CREATE_SINGLE_RESERVATION -> {
                createSingleTrip(scanSnapshot.shortCode, true)
            }
            CreateReservationStep.ADD_RESERVATION_TO_GROUP -> {
                val groupReservationId = scanSnapshot.reservationId ?: return
                val groupReservationUrl = scanSnapshot.reservationUrl ?: return
                launch {
                    addReservationToTheGroup(
                        groupReservationId = groupReservationId,
                        groupReservationUrl = groupReservationUrl,
                        shortcode = scanSnapshot.shortCode,
                        guestPhoneNumber = scanSnapshot.guestPhoneNumber,
                        passedSobrietyTest = true
                    )
                }

            }
            null -> {}
        }
    }

    fun onSobrietyTestFailed() {
        resetScanState()
    }

    private fun resetScanState() {
        _scanState.value = ScanState.None
    }

    fun onAgreementDocumentRequired() {
        resetScanState()
    }

    fun onReservationFailedDialogDismissed() {
        resetScanState()
    }

    /**
     * Reads the rider id from the cached rider, with no network call.
     */
    fun getRiderId() = scanUseCases.getCachedRiderIdUseCase().data

    /**
     * The snapshot is kept in the state so that onSobrietyTestPassed can resume the same step.
     */
    internal fun onRequiredSobrietyTest(scanSnapshot: ScanSnapshot) {
        _scanState.value = ScanState.SobrietyTestRequired(scanSnapshot)
        scanUseCases.logAnalyticsEventUseCase(
            "sobriety_test_triggered",
            Properties().apply {
                putValue("error", "sobriety_req")
            })

    }

    /**
     * ShortCodeValidation compares its frame Bitmap by reference, so a new frame with the same
     * code and result still counts as a new value.
     */
    sealed class ScanState {
        object None : ScanState()
        data class ShortCodeValidation(
            val match: Boolean,
            val shortCode: String? = null,
            val lastFrame: Bitmap? = null
        ) : ScanState()

        object ExplicitConsentRequired : ScanState()
        object AgeVerification : ScanState()
        data class PrefillShortCode(
            val scooterCode: String? = null
        ) : ScanState()

        data class ReservationCreated(
            val reservationWrapper: ReservationWrapper<*>,
            val reservationType: ReservationType
        ) : ScanState()

        data class ReservationFailed(
            val errorMessage: String? = null,
            val reservationError: ReservationError
        ) : ScanState()

        /**
         * The number follows the mapping in postUpdateTermsAndConditionsOrPrivacyPolicy: 1 means
         * both documents, 2 means terms only and 3 means privacy policy only.
         */
        data class UpdatedCAP(
            val showUpdatedTermsAndConditionsOrPrivacyPolicy: Int,
            val shortcode: String?
        ) : ScanState()

        data class QuizRequired(
            val message: String,
            val url: String,
            val scanSnapshot: ScanSnapshot,
        ) : ScanState()

        data class SobrietyTestRequired(
            val scanSnapshot: ScanSnapshot
        ) : ScanState()

        /**
         * The screenTag is the name chosen by getScreenTag.
         */
        data class AgreementDocumentRequired(
            val packetResponse: PacketResponse,
            val screenTag: String,
            val scanSnapshot: ScanSnapshot
        ) : ScanState()
    }
}
