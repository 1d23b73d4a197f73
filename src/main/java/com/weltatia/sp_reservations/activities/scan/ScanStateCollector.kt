/*
 * Dispatches each scan state emitted by the scan view model to the matching ScanActivity callback
 * and unpacks that state's fields as arguments. Each listed state subtype has its own branch and
 * there is no else branch. None resets the scan, and the two consent-related states call handlers
 * without arguments. Nothing runs besides the activity call, so emit finishes when the callback
 * returns.
 */
package com.weltatia.sp_reservations.activities.scan

import kotlinx.coroutines.flow.FlowCollector

class ScanStateCollector(private val activity: ScanActivity): FlowCollector<ScanViewModel.ScanState> {
    /**
     * Runs in the collecting coroutine, so the next state is handled only after the current
     * callback has returned.
     */
    override suspend fun emit(
        value: ScanViewModel.ScanState
    ) {
        // Each branch forwards only selected fields. For example, ShortCodeValidation passes
        // match, short code and last frame, while AgeVerification passes nothing.
        when (value) {
            is ScanViewModel.ScanState.ShortCodeValidation -> activity.onShortCodeValidation(
                value.match,
                value.shortCode,
                value.lastFrame
            )
            is ScanViewModel.ScanState.PrefillShortCode -> activity.onPrefilledShortCode(value.scooterCode)
            is ScanViewModel.ScanState.QuizRequired -> activity.onRequiredQuiz(
                value.message,
                value.url,
                value.scanSnapshot
            )
            is ScanViewModel.ScanState.AgeVerification -> activity.onAgeVerification()
            is ScanViewModel.ScanState.AgreementDocumentRequired -> activity.onRequiredAgreementDocument(
                value.packetResponse,
                value.screenTag,
                value.scanSnapshot
            )
            is ScanViewModel.ScanState.UpdatedCAP ->
                activity.showUpdatedTermsAndConditionsOrPrivacyPolicy(
                    value.showUpdatedTermsAndConditionsOrPrivacyPolicy,
                    value.shortcode
                )
            is ScanViewModel.ScanState.ExplicitConsentRequired -> activity.handleExplicitConsent()
            is ScanViewModel.ScanState.ReservationCreated -> activity.onReservationCreated(
                value.reservationWrapper,
                value.reservationType
            )
            is ScanViewModel.ScanState.ReservationFailed -> activity.onReservationFailed(
                value.errorMessage,
                value.reservationError
            )
            is ScanViewModel.ScanState.SobrietyTestRequired -> activity.onRequiredSobrietyTest(
                value.scanSnapshot
            )
            is ScanViewModel.ScanState.None -> activity.resetScan()
        }
    }
}
