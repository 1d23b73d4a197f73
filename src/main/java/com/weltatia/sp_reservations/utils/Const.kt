package com.weltatia.sp_reservations.utils

internal object Const {

    const val FADE_ANIMATION_DURATION = 300L

    const val UNKNOWN_ERROR = "Unknown Error"

    // Conversions
    const val HEXAGON_LINE = 10.0

    // User
    const val TIMEOUT = "timeout"
    const val TRIP_WAS_CANCELED = "TRIP_WAS_CANCELED"
    const val TRIP_WAS_CANCELED_WITH_RECEIPT = "TRIP_WAS_CANCELED_WITH_RECEIPT"
    const val RIDER_NOT_FOUND = "Rider not found"
    /**
     * 1 × 60 × 1000 = 60,000 ms.
     */
    const val STUCK_ON_GO_TIME = 1 * 60 * 1000L // 1 minute in milliseconds to occur stuck on go screen


    // Payments
    const val DEFAULT_CARD_HOLD = 10 // 10$ hold by default
    const val NO_DIGITS_AFTER_COMMA = 0
    const val ONE_DIGIT_AFTER_COMMA = 1
    const val TWO_DIGITS_AFTER_COMMA = 2
    const val COST_ESTIMATE_DELIMITER = 100F
    const val USER_ID_NOT_FOUND = "User Id not found"
    const val RESERVE_FUNDS_SUCCESS_STATUS = "succeeded"
    const val RESERVE_FUNDS_PENDING_STATUS = "pending"
    const val RESERVE_FUNDS_REQUIRES_ACTION = "requires_action"
    const val RESERVE_FUNDS_PROCESSING = "processing"
    /**
     * Shares the value "succeeded" with RESERVE_FUNDS_SUCCESS_STATUS but is a separate constant;
     * changing one does not change the other.
     */
    const val VEHICLE_AUTH_SUCCESS_STATUS = "succeeded"
    /**
     * 2,000 ms here; RESERVATION_RETRY_TIMER_DELAY is 1,000 ms.
     */
    const val RESERVATION_TIMER_DELAY = 2000L

    /**
     * [URI] is uri to artificial pdf-file.
     * [VEHICLE_ID] is the key for vehicle id
     * [SCOOTER_ID_PAD_START] is max amount of symbols that's needed to display scooter id
     * [FileExtensions] object contains file's extensions
     * [RIDER_ID] is rider id.
     */

    const val URI = "uri"
    const val VEHICLE_ID = "vehicle_id"
    const val SCOOTER_ID_PAD_START = 6
    /**
     * The package-name prefix keeps these keys from clashing with keys of the same name from other
     * apps or libraries.
     */
    const val FIRST_USER = "com.weltatia.sp_reservations.FIRST_USER"
    const val PAYMENT_WAS_ADDED = "com.weltatia.sp_reservations.PAYMENT_WAS_ADDED"
    const val EXTRA_IN_TRIP = "com.weltatia.sp_reservations.EXTRA_IN_TRIP"
    const val RIDER_ID = "com.weltatia.sp_reservations.RIDER_ID"
    const val SHOW_PAYMENT_AFTER_REGISTRATION =
        "com.weltatia.sp_reservations.SHOW_PAYMENT_AFTER_REGISTRATION"
    const val PACKET = "com.weltatia.sp_reservations.PACKET"
    const val SHOW_LAST_HISTORY_ITEM = "com.weltatia.sp_reservations.SHOW_LAST_HISTORY_ITEM"
    const val FINISH_PAYMENT_FLOW_AFTER_CHANGES = "com.weltatia.sp_reservations.FINISH_PAYMENT_FLOW_AFTER_CHANGES"
    const val RESERVATION_RETRY_TIMER_DELAY = 1000L


    /**
     * [DYNAMICLINKURL] key for param dynamiclinkurl
     * [IS_BACK_ALLOWED] key for querry parameter is_back_allowed
     * [NAVIGATE] key for  launching an external map application
     */

    const val DYNAMICLINKURL = "dynamiclinkurl"
    const val IS_BACK_ALLOWED = "is_back_allowed"
    const val NAVIGATE = "navigate/"
    const val DEEP_LINK_WITH_SCOOTER_SHORTCODE = "deep_link_with_scooter_shortcode"
    /**
     * Includes the leading "?", so it can only be appended to a URL that has no query yet.
     */
    const val PROMO_CODE_QUERY_PARAMETER = "?code="

    /**
     * [scooterIdPattern] regex pattern for evaluating the scooter id value from url
     *
     */
    const val scooterIdPattern = ".*://.*/(.*)"

    /**
     * [Http] codes class
     * [UNPROCESSABLE_CONTENT] error
     */
    object Http{
        /**
         * Standard HTTP status 422 Unprocessable Content.
         */
        const val UNPROCESSABLE_CONTENT = 422
    }

    /**
     * These are the HTTP status numbers 200 OK, 403 Forbidden and 500 Internal Server Error.
     */
    const val CANCEL_SUCCESS_KEY = 200
    const val CANCEL_FORBIDDEN_KEY = 403
    const val CANCEL_ERROR_KEY = 500

    /**
     * [CapFLowStyle] enumeration of CAP condition style types
     * CHECKLIST - style with checkboxes
     * SCROLL_VIEWER - style with scrolling field
     */
    enum class CapFLowStyle {
        CHECKLIST,
        SCROLL_VIEWER,
    }

    /**
     * [CapReservationError] everything that's needed to parse sign agreement error from message
     * REQUIRED_CUSTOMER_AGREEMENT_PACKET - sign agreement error
     * ERROR_CODE - error code
     * ERROR_MESSAGE - error message
     */
    object CapReservationError {
        const val REQUIRED_CUSTOMER_AGREEMENT_PACKET = "required_customer_agreement_packet"
        const val ERROR_CODE = "error_code"
        const val ERROR_MESSAGE = "error_message"
    }

    object QuizReservation {
        const val REQUIRED_SURVEY_URL = "required_survey_url"
        const val MESSAGE = "message"
    }

    /**
     * [Extras] keys for extras
     * [EXTRA_FREE_RIDE_TIME_LIMIT] time limit before reservation expiration.
     * [EXTRA_SCOOTER_CODE] is scooter code for show on scan screen.
     * [EXTRA_SHOW_TRY_AGAIN] is used for tracking visibility of try button on scan screen.
     * [EXTRA_RESERVATION_URL] extra for showing link for card verification in case 3D secure
     * [EXTRA_GUEST_PHONE_NUMBER] extra for hinting guest's phone number
     * [EXTRA_GROUP_RESERVATION] extra for indicating that group-reservation flow should be started
     * [EXTRA_GROUP_RESERVATION_ID] extra for group-reservation id
     */
    object Extras {
        /**
         * Same package-name prefix as the top-level keys, so extras from other sources cannot
         * collide.
         */
        const val EXTRA_FREE_RIDE_TIME_LIMIT = "com.weltatia.sp_reservations.FREE_RIDE_TIME_LIMIT"
        const val EXTRA_SCOOTER_CODE = "com.weltatia.sp_reservations.SCOOTER_CODE"
        const val EXTRA_SHOW_TRY_AGAIN = "com.weltatia.sp_reservations.EXTRA_SHOW_TRY_AGAIN"
        const val EXTRA_DAY_PASS_TITLE = "com.weltatia.sp_reservations.DAY_PASS_TITLE"
        const val EXTRA_SHORT_CODE = "com.weltatia.sp_reservations.SHORT_CODE"
        const val EXTRA_RESERVATION_URL = "com.weltatia.sp_reservations.EXTRA_RESERVATION_URL"
        const val EXTRA_GUEST_PHONE_NUMBER = "com.weltatia.sp_reservations.EXTRA_GUEST_PHONE_NUMBER"
        const val EXTRA_GROUP_RESERVATION = "com.weltatia.sp_reservations.EXTRA_GROUP_RESERVATION"
        const val EXTRA_GROUP_RESERVATION_ID = "com.weltatia.sp_reservations.EXTRA_GROUP_RESERVATION_ID"
        const val EXTRA_TEMPORARY_SCAN_DATA = "com.weltatia.sp_reservations.EXTRA_TEMPORARY_SCAN_DATA"
        const val EXTRA_USER_PROFILE = "com.weltatia.sp_reservations.EXTRA_USER_PROFILE"
        const val EXTRA_RIDER = "com.weltatia.sp_reservations.EXTRA_RIDER"
        const val EXTRA_LOCK_TO_ENABLED = "com.weltatia.sp_reservations.EXTRA_LOCK_TO_ENABLED"
    }

    object SobrietyTest {
        const val SOBRIETY_TEST_CODE = "sobriety_req"
    }

    object Ixrerex {
        const val ID_CAPTURE_AND_STORAGE_WORKFLOW_ID = 10031
        const val STANDALONE_ID_VERIFICATION_WORKFLOW_ID = 10015
        const val STANDALONE_ID_VERIFICATION_AND_IDENTITY_VERIFICATION_WORKFLOW_ID = 10011
        const val CATEGORY_ID = "ID"
        const val DEFINED_TYPE = "DEFINED"
    }

    object MarkerPriority {
        /**
         * Each marker type has its own value, rising from PARKING (1) to TOOLTIP (4); keep new
         * entries distinct.
         */
        const val PARKING = 1F
        const val SCOOTER = 2F
        const val BOOKED_SCOOTER = 3F
        const val TOOLTIP = 4F
    }

    object Location {
        const val DEFAULT_ZOOM_LEVEL = 15F
        const val DEFAULT_BBOX_RADIUS = 192.55 // in meters
        const val TRIP_BBOX_RADIUS = 92.55 // in meters
        const val MAX_DISTANCE_BETWEEN_CLUSTERS = 50 // in meters
        /**
         * 5,000 ms = 5 seconds between location updates.
         */
        const val LOCATION_UPDATE_DELAY = 5000L // in milliseconds
        const val LATITUDE_KEY = "LATITUDE_KEY"
        const val LONGITUDE_KEY = "LONGITUDE_KEY"
        const val LOCATION_ADDRESS_KEY = "LOCATION_ADDRESS_KEY"
    }

    object DB {
        const val TYPE = "type"
        const val INVOICE = "invoice"
        object Tables {
            const val PAYMENTS = "payment"
            const val TRIPS = "trips"
            const val HISTORY = "history"

            // Map
            const val POLYGONS = "polygons"
            const val GEOFENCES = "geofences"
            const val RIDING_ZONES = "ridingZones"
            const val PARKING_INCENTIVES = "parkingIncentives"

            // Incentivized parking zones
            const val GEOFENCE_ARIES = "geofence_aries"
            const val GEOFENCE_GEOMETRIES = "geofence_geometries"
            const val GEOFENCE_POINTS = "geofence_points"
        }
    }

    object FileExtensions {
        const val PDF = "pdf"
    }

    const val SIGN_UP_FLEET = "Sign-Up Fleet"
    const val QUIZ_SCREEN = "Safety Quiz"

    // MAP
    const val DURATION_TIMER_DELAY = 1000L
    const val DEFAULT_GEOFENCE_ZONE_STROKE_WIDTH = 2F
    const val OPERATIONAL_ZONE_STROKE_WIDTH = 8F
    const val POINT = "Point"
    const val POLYGON = "Polygon"
    const val MULTIPOLYGON = "MultiPolygon"
    const val LATITUDE = "latitude"
    const val LONGITUDE = "longitude"

    // Payment wallets
    const val GOOGLE_PAY_WALLET = "google_pay"
    const val APPLE_PAY_WALLET = "apple_pay"

    // DB
    const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSSSS"
    /**
     * The quoted 'Z' matches a literal letter, not a zone offset, so parsing uses the formatter's
     * own time zone.
     */
    const val DATE_FORMAT_PASSES = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    // Formatting
    const val EXPIRES_DATE_FORMAT = "MMM dd, yyyy"
    /**
     * "hh" is the 12-hour clock and "aa" the AM/PM marker, e.g. "Mar 5, 03:07 PM"; the month name
     * depends on the locale.
     */
    const val TRIP_HISTORY_DATE_FORMAT = "MMM d, hh:mm aa"
    const val MM_SS_TIME_FORMAT = "mm:ss"
    const val UPDATE_TIMER_DELAY = 10000L
    /**
     * 15,000 ms = 15 seconds; UPDATE_TIMER_DELAY is 10,000 ms = 10 seconds.
     */
    const val SCAN_PROMPT_TIMER_DELAY = 15000L
    /**
     * 110,000 ms = 1 minute 50 seconds.
     */
    const val LOCK_TO_START_TRIP_TIMER_DELAY = 110000L

    // Time constants in millis
    const val ONE_DAY_IN_MILLIS = 1000L * 60 * 60 * 24
    /**
     * 30 × 86,400,000 = 2,592,000,000 ms, above Int's 2,147,483,647, so this must stay a Long.
     */
    const val ONE_MONTH_IN_MILLIS = ONE_DAY_IN_MILLIS * 30
    /**
     * 2,592,000,000 × 31 / 30 = 2,678,400,000 ms, i.e. 31 days; the Long arithmetic divides
     * exactly.
     */
    const val THIRTY_ONE_DAY_IN_MILLIS = ONE_MONTH_IN_MILLIS * 31 / 30
    /**
     * 86,400,000 / 24 = 3,600,000 ms.
     */
    const val ONE_HOUR_IN_MILLIS = ONE_DAY_IN_MILLIS / 24
    /**
     * 2 × 3,600,000 = 7,200,000 ms.
     */
    const val TWO_HOURS_IN_MILLIS = ONE_HOUR_IN_MILLIS * 2
    const val DISMISS_SUCCESS_PASS_PURCHASE_DELAY = 4000L
    const val ONE_MINUTE_IN_MILLIS = 1000L * 60

    // Notifications
    const val WALLET_FUNDS_ADDED = "wallet_funds_added"
    const val WALLET_PROMO_CODE_ADDED = "wallet_promo_code_added"

    object GeoZones {
        const val KEY = "zones"
        const val NO_RIDING_ZONE = "no_riding_zone"
        const val NO_SCOOTER_ZONE = "no_scooter_zone"
        const val SLOW_RIDE_ZONE = "slow_ride_zone"
        const val PARKING_ZONE = "parking_zone"
        const val LIMITED_PARKING_ZONE = "limited_parking_zone"
        const val NO_PARKING_SLOW_RIDE_ZONE = "no_parking_slow_ride_zone"
        const val NO_PARKING_ZONE = "no_parking_zone"
        const val INCENTIVIZED_PARKING_ZONE = "incentivized_parking_zone"
        const val OPERATIONAL_ZONE = "operational_zone "
    }

    // Region summary settings
    // threshold for distance between lat/lng bounds of fleets
    const val MIN_BOUNDS_DIFFERENCE_FOR_FLEETS = 2000.0
    const val PARKING_ZONE_RADIUS = 9.4

    // When recovering - what we should do
    const val PAY_OFF_DEBT = "PAY_OFF_DEBT"

    /**
     * 29 × 60 = 1,740, in the same unit as MIN_TRIP_FOR_RATE_DIALOG (10 × 60 = 600); the minimum
     * must stay below the maximum.
     */
    const val MAX_TRIP_FOR_RATE_DIALOG = 29 * 60
    const val MIN_TRIP_FOR_RATE_DIALOG = 10 * 60
    /**
     * 90 × 24 × 60 × 60 = 7,776,000, still an Int; multiplying by 1000 in Int would overflow, so
     * convert to Long first.
     */
    const val TRIP_FOR_RATE_TIME = 90 * 24 * 60 * 60

    // Cancellation
    const val SHOW_CANCEL_TRIP_DELAY_MS = 25_000L

    const val TURKISH_ID_NO_LENGTH = 11
    const val PASSPORT_NO_MIN_LENGTH = 7
    const val SHORT_CODE_LENGTH = 6
    const val ATTEMPT_NUMBER = "ATTEMPT_NUMBER"


    const val MINUTES_IN_HOUR = 60

    const val CLICK_ACTION = "com.weltatia.sp_reservations.CLICK_ACTION"
    const val CLICK_ACTION_DATA = "com.weltatia.sp_reservations.CLICK_ACTION_DATA"
    const val SHOW_CLOSE_ICON = "com.weltatia.sp_reservations.SHOW_CLOSE_ICON"



    // Analytics
    const val PRIVACY_POLICY = "privacy_policy"
    const val TERMS_CONDITIONS = "terms_conditions"
    const val PAYMENT_METHOD = "payment_method"
    /**
     * Int arithmetic: 24 × 60 × 60 × 1000 = 86,400,000, which fits; one more factor such as × 30
     * would overflow Int.
     */
    const val TIME_BETWEEN_GETTING_UPDATE_VERSIONS = 24 * 60 * 60 * 1000 // 1 day
    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    const val TIME_BETWEEN_SHOWING_HIDDEN_MESSAGE = 12 * 60 * 60 * 1000 // 12 hours
    const val SIGN_UP_COMPLETED = "sign_up_completed"
    const val PAYMENT_METHOD_ADDED = "payment_method_added"

    const val CAP_NOT_ACCEPTED = "cap_not_accepted"
    const val OTHER = "other"
    const val EXPLICIT_CONSENT = "explicit_consent"

    object AgreementPolicy {
        const val UPDATE_TERMS_AND_CONDITIONS_AND_PRIVACY_POLICY = 1
        const val UPDATE_TERMS_AND_CONDITIONS = 2
        const val UPDATE_PRIVACY_POLICY = 3
    }

    const val PAYMENT_PROVIDER = "com.weltatia.sp_reservations.PAYMENT_PROVIDER"

    object ReservationResult {
        /**
         * Each result value must stay distinct so that one result is never read as another.
         */
        const val RESULT_AGE_VERIFICATION_ERROR = 100
        const val RESULT_REQUIRED_QUIZ = 101
        const val RESULT_SINGLE_RESERVATION = 200
        const val RESULT_GROUP_RESERVATION = 300
    }

    const val SOFT_CURFEW_CODE = 0


    /**
     * Kept as a String, so it compares only against a textual error code, not the number 1211.
     */
    const val ERROR_CODE_3D_SECURE_AUTHENTICATION_FAILED = "1211"

    // Start reservation loader settings
    const val DEFAULT_FIRST_BONUS = 500
    const val SUCCESSFULLY_PURCHASED_PASS_OFFER = "successfully_purchased_pass_offer"
    const val START_RESERVATION_SUCCESS = "start_reservation_success"

    object ActivePassAnimation {
        const val durationMillis = 300
        const val keyframeRate = 1500
    }

    const val END_TRIP_RECEIPT_VIEWED = "end_trip_receipt_viewed"

}
