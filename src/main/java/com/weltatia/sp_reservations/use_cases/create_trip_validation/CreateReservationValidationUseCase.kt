/*
 * Turns the outcome of a reservation request, carried in a ReservationWrapper, into a
 * ReservationStatus the caller can act on. invoke splits on whether the wrapped Resource is a
 * Success: successes go through handleSuccessResponse, which can still fail on payment errors,
 * while errors are matched against the raw error body and HTTP code. JSON parse failures are
 * logged and treated as no match rather than thrown.
 */
package com.weltatia.sp_reservations.use_cases.create_trip_validation

import android.os.Parcelable
import com.weltatia.superreservations.extensions.hasReserveFundsError
import com.weltatia.superreservations.extensions.isUnknown
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.utils.isErrorContainingKey
import com.weltatia.superreservations.utils.parseError
import com.weltatia.superreservations.wrapper.ReservationWrapper
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class CreateReservationValidationUseCase : ICreateReservationValidationUseCase {
    override suspend operator fun <T : Parcelable> invoke(reservationWrapper: ReservationWrapper<T>): ReservationStatus {
        if (reservationWrapper.reservationResource is Resource.Success) {
            return handleSuccessResponse(reservationWrapper)
        } else {
            // Order matters: an age-verification key in the body wins over any HTTP code, then 303
            // is tried as a follow-up requirement, then 400 as a cap refusal; everything else
            // becomes a generic failure.
            return when {
                isAgeVerificationError(reservationWrapper.reservationResource.errorBodyString) -> {
                    ReservationStatus.AgeVerificationRequired
                }
                reservationWrapper.reservationResource.httpCode == 303 -> {
                    // A 303 body that yields no recognised requirement, or fails to parse, falls
                    // back to the generic failure path.
                    parseSeeOtherError(reservationWrapper) ?: onReservationFailed(
                        reservationWrapper
                    )
                }
                reservationWrapper.reservationResource.httpCode == 400 && isCapError(
                    reservationWrapper.reservationResource.errorBodyString
                ) -> {
                    ReservationStatus.CapError(reservationWrapper.reservationResource.errorBodyString)
                }
                else -> onReservationFailed(reservationWrapper)
            }
        }
    }

    private fun onReservationFailed(reservationWrapper: ReservationWrapper<*>): ReservationStatus {
        // The payment error's message is preferred; only when there is none is the raw error body
        // parsed for a message.
        val message = reservationWrapper.getPaymentError()?.message
            ?: parseError(reservationWrapper.reservationResource.errorBodyString)

        val shortcodeError = reservationWrapper.getPaymentError()?.message
            ?: parseError(reservationWrapper.reservationResource.errorBodyString)

        // The failure is tagged SHORTCODE when the error text carries a shortcode key, otherwise
        // UNKNOWN.
        val error = when {
            isErrorContainingKey(shortcodeError, "shortcode") -> ReservationError.SHORTCODE
            else -> ReservationError.UNKNOWN
        }
        return ReservationStatus.Failed(message, error)
    }

    private fun <T : Parcelable> handleSuccessResponse(
        reservationWrapper: ReservationWrapper<T>,
    ): ReservationStatus {
        // Branches are tried in order, so a wrapped Success still ends as Failed unless its
        // reservation is an unknown GroupReservation or is ongoing or pending.
        return when {
            (reservationWrapper.reservation as? GroupReservation)?.isUnknown() == true -> {
                return ReservationStatus.Success(reservationWrapper)
            }
            reservationWrapper.isOngoingOrPending() -> {
                // Only a plain Reservation has its payment error inspected while in progress;
                // other reservation types pass straight through as Success.
                if (reservationWrapper.reservation is Reservation) {
                    handleReservationInProgress(reservationWrapper)
                } else {
                    ReservationStatus.Success(reservationWrapper)
                }
            }
            reservationWrapper.hasReserveFundsError() -> {
                ReservationStatus.Failed(
                    message = reservationWrapper.getPaymentError()?.message,
                    reservationError = ReservationError.PAYMENT
                )
            }
            else -> {
                val message = reservationWrapper.getPaymentError()?.message
                    ?: parseError(reservationWrapper.reservationResource.errorBodyString)
                val error = when {
                    isErrorContainingKey(message, "shortcode") -> ReservationError.SHORTCODE
                    else -> ReservationError.UNKNOWN
                }
                ReservationStatus.Failed(message, error)
            }
        }
    }

    private fun <T : Parcelable> handleReservationInProgress(reservationWrapper: ReservationWrapper<T>): ReservationStatus {
        // An in-progress reservation fails only when it carries a payment error whose code is not
        // the exempted one.
        return when {
            // Payment error code "1210" does not fail an in-progress reservation
            reservationWrapper.getPaymentError()?.code == "1210" -> {
                ReservationStatus.Success(reservationWrapper)
            }
            reservationWrapper.getPaymentError() == null -> {
                ReservationStatus.Success(reservationWrapper)
            }
            else -> {
                ReservationStatus.Failed(
                    message = reservationWrapper.getPaymentError()?.message,
                    reservationError = ReservationError.PAYMENT
                )
            }
        }
    }

    private fun isAgeVerificationError(errorResponse: String?): Boolean =
        isErrorContainingKey(errorResponse, "date_of_birth")

    private fun parseSeeOtherError(reservationWrapper: ReservationWrapper<*>): ReservationStatus? {
        var status: ReservationStatus? = null
        try {
            // A missing body becomes an empty string, which JSONObject rejects with a
            // JSONException, so the method returns null.
            val json = JSONObject(reservationWrapper.reservationResource.errorBodyString ?: "")
            if (json.has("error")) {
                val error = json.getJSONObject("error")
                if (error.has("code")) {
                    // A sobriety requirement returns at once, so it takes priority over a survey
                    // link in the same body.
                    if (error["code"] == "sobriety_req") {
                        return ReservationStatus.SobrietyTestRequired
                    }
                }
            }
            if (json.has("required_survey_url")) {
                val quizLink = json.getString("required_survey_url")
                // A survey link without a message field throws here, and the whole result becomes
                // null.
                val quizMessage = json.getString("message")
                // The pair holds the message first and the link second with the device language
                // appended, e.g. link L under an English locale gives L?locale=en.
                status = ReservationStatus.QuizRequired(quiz = quizMessage to "$quizLink?locale=${Locale.getDefault().language}")
            }
        } catch (exception: JSONException) {
            logDebug(exception)
            return null
        }
        return status;
    }

    private fun isCapError(errorResponse: String?): Boolean {
        try {
            if (errorResponse != null) {
                val json = JSONObject(errorResponse)
                if (json.has("error_code")) {
                    val errorCode = json.getString("error_code")
                    // Substring match, so any error_code containing cap_not_accepted counts; a
                    // null body, a missing key or malformed JSON gives false.
                    return errorCode.contains("cap_not_accepted")
                }
            }
        } catch (exception: JSONException) {
            logDebug(exception)
            return false
        }
        return false
    }
}
