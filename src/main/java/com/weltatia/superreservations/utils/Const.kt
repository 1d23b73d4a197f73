/*
 * Holds shared constants in nested objects so callers write Const.Group.NAME: reservation status
 * strings, intent extra keys, API paths, JSON keys, currency and string tags, plus two small
 * enums.
 */
package com.weltatia.superreservations.utils

object Const {

    const val STATUS = "status"
    /**
     * This pattern has no zone offset and no fractional seconds, so text carrying either will not
     * match it exactly.
     */
    const val ISO8601_DATE = "yyyy-MM-dd'T'HH:mm:ss"

    const val PENDING_STATUS = "pending"
    const val ONGOING_STATUS = "ongoing"
    const val COMPLETED_STATUS = "completed"
    const val SUCCESS_STATUS = "success"
    /**
     * The value is spelled with a single l, so raw comparisons must use this constant rather than
     * a hand-typed spelling.
     */
    const val CANCELLED_STATUS = "canceled"
    const val FAILED_STATUS = "failed"
    /**
     * This holds the same text as FAILED_STATUS, so an equality check on the raw value cannot tell
     * the two apart.
     */
    const val RESERVE_FUNDS_FAILED_STATUS = "failed"
    const val UNKNOWN_STATUS = "unknown"

    const val EXTRAS_RESERVATION = "com.weltatia.sp_reservations.RESERVATION"
    const val EXTRAS_RESERVATION_ID = "com.weltatia.sp_reservations.RESERVATION_ID"

    const val ERROR_CODE_3D_SECURE = "1210"


    /**
     * Four states; only DID_RIDE_ON_SIDEWALK counts as a sidewalk ride in the wrappers' checks.
     */
    enum class RodeOnSidewalkStatus {
        NOT_SUPPORTED,
        PROCESSING,
        DID_NOT_RIDE_ON_SIDEWALK,
        DID_RIDE_ON_SIDEWALK
    }

    enum class ReservationMessageType {
        HAZARD, FAULT
    }

    object AuthApi {
        const val REGISTER = "register"
    }

    object VehicleApi {

        const val RESERVATION_API_LOCAL = "reservation-api/local"

        const val VEHICLE_API_VEHICLES_PATH = "/vehicle-api/vehicles"
    }

    object JsonKeys {
        const val LATEST_RESERVATION = "latest_reservation"
        const val GROUP_RESERVATION = "group-reservations"
        const val URL = "url"
    }

    object Currency {
        /**
         * Internal, so code outside this module cannot refer to it.
         */
        internal const val USD = "USD"
    }

    object StringTag {
        const val HOST_AGREEMENT_TAG = "host_agreement_tag"
        const val TERMS_AND_CONDITIONS_TAG = "terms_and_conditions_tag"
        const val PRIVACY_POLICY_TAG = "privacy_policy_tag"
    }

    const val BANNED = "banned"
    const val SUSPENDED = "suspended"
}
