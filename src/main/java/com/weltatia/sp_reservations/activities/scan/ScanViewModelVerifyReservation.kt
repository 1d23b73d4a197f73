/*
 * Checks a newly created or joined reservation with the validation use case and turns the status
 * into the next scan state or action. A snapshot of the short code, ids, stored phone number and
 * step is built first and is returned whatever the status. Only a Success status runs the caller's
 * callback. A Failed status goes through the group cancel check first, a CAP error goes to
 * agreement handling, and the sobriety test, age and quiz statuses publish their states with the
 * snapshot where one is needed.
 */
package com.weltatia.sp_reservations.activities.scan

import android.os.Parcelable
import com.weltatia.sp_reservations.activities.scan.ScanViewModel.ScanState.AgeVerification
import com.weltatia.sp_reservations.activities.scan.ScanViewModel.ScanState.QuizRequired
import com.weltatia.sp_reservations.enums.CreateReservationStep
import com.weltatia.sp_reservations.models.ScanSnapshot
import com.weltatia.sp_reservations.use_cases.create_trip_validation.ReservationStatus
import com.weltatia.superreservations.wrapper.ReservationWrapper

internal suspend fun <R : Parcelable> ScanViewModel.verifyReservation(
    shortcode: String,
    resId: String?,
    url: String?,
    type: ReservationType,
    step: CreateReservationStep?,
    it: ReservationWrapper<R>,
    verificationSuccess: suspend (ReservationWrapper<R>) -> Unit
): ScanSnapshot {
    // The phone number is read from the view model field set by checkExtras, not passed in. A null
    // step makes a later onSobrietyTestPassed do nothing.
    val snapshot = ScanSnapshot(
        shortcode,
        resId,
        url,
        type,
        guestPhoneNumber,
        step
    )

    when (
        val startTripValidationStatus =
            scanUseCases.createReservationValidationUseCase(it)
    ) {
        is ReservationStatus.Failed ->
            checkGroupReservationIsCancelable(resId) {
                // With a null resId the failure action runs at once. For a group it runs only
                // after the cancel retry loop ends, and never when the group lookup returns no
                // data.
                ReservationFailedAction(startTripValidationStatus, it, this@verifyReservation)()
            }
        is ReservationStatus.CapError ->
            handleCAPError(
                startTripValidationStatus.cap,
                shortcode,
                resId,
                url,
                type
            )
        is ReservationStatus.SobrietyTestRequired -> onRequiredSobrietyTest(snapshot)
        is ReservationStatus.Success<*> -> verificationSuccess(it)
        is ReservationStatus.AgeVerificationRequired -> _scanState.value = AgeVerification
        is ReservationStatus.QuizRequired -> _scanState.value =
            QuizRequired(
                startTripValidationStatus.quiz.first,
                startTripValidationStatus.quiz.second,
                snapshot
            )
    }

    // The snapshot is returned even when the status was not Success.
    return snapshot
}
