/*
 * Holds one shared, app-wide object that supplies fixed strings and a small amount of mutable
 * state. Most of its content is compile-time String constants that name actions, screens, errors
 * and value keys. The rest are four nullable properties shared by every caller in the process. A
 * session id is created the first time valueSessionId is read, and generateNewSessionId replaces
 * it whenever called. Setting currentScreen also writes a debug log line, so every screen change
 * leaves a trace in the logs.
 */
package com.weltatia.superreservations.analytics

import com.weltatia.superreservations.log.logDebug
import java.util.UUID

/**
 * Being a Kotlin object, a single instance exists per process, so the vars below are shared state.
 * Every const val is a literal String that is resolved at build time and placed directly where it
 * is used. Editing a value here changes the text every caller sees, while renaming a constant does
 * not.
 */
object SegmentHelper {

    // errors
    const val ERROR_KEY                         = "error"
    const val ERROR_REASON                      = "error_reason"
    const val ERROR_BACKEND_KEY                 = "backend_error"
    const val ERROR_LOCAL_KEY                   = "local_error"

    /**
     * This lone constant sits apart from the display group below, but it follows the same
     * "display_" value pattern.
     */
    const val DISPLAY_SIDEWALK_MESSAGE          = "display_sidewalk_message"

    /**
     * Each value in this group starts with "display_", except where noted at the constants
     * themselves. Matching on that prefix therefore does not reach every member.
     */
    const val DISPLAY_PASS_MAIN                 = "display_pass_main"
    const val DISPLAY_MENU_SCREEN               = "display_menu_screen"
    const val DISPLAY_ACTIVE_PASS_SCREEN        = "dispaly_active_pass_screen"
    const val DISPLAY_PASS_WIDGET_HOME          = "display_pass_widget_home"

    /**
     * Click values start with "click_". Many later constants also record clicks but use other
     * wordings, such as "_clicked" suffixes or "tapped_" prefixes.
     */
    const val CLICK_FLASH_FLIGHT                = "click_flash_flight"
    const val CLICK_RESEND_CODE                 = "click_resend_code"

    const val ENTERED_QR_MANUALLY               = "entered_qr_manually"

    /**
     * Three values describe one permission flow: a check, then one of two outcomes. Each outcome
     * has its own distinct string.
     */
    const val CAMERA_PERMISSION_CHECK           = "camera_permission_check"
    const val CAMERA_PERMISSION_CONFIRMED       = "camera_permission_confirmed"
    const val CAMERA_PERMISSION_REJECTED        = "camera_permission_rejected"

    /**
     * The three values share the "_reservation_id" suffix. They differ only in the verb before it.
     */
    const val STARTED_RESERVATION_ID            = "started_reservation_id"
    const val ENDED_RESERVATION_ID              = "ended_reservation_id"
    const val CANCELED_RESERVATION_ID           = "canceled_reservation_id"

    /**
     * The request, failure and success values pair up with the stop group below through a shared
     * pattern. The pattern is the verb, then "_reservation_", then the outcome.
     */
    const val START_RESERVATION_REQUEST         = "start_reservation_request"
    const val START_RESERVATION_FAILURE         = "start_reservation_failure"
    const val START_RESERVATION_SUCCESS         = "start_reservation_success"

    const val STOP_RESERVATION_REQUEST          = "stop_reservation_request"
    const val STOP_RESERVATION_FAILURE          = "stop_reservation_failure"
    const val STOP_RESERVATION_SUCCESS          = "stop_reservation_success"

    /**
     * The single and group cancel-failure values differ only by the "group_" prefix. The same
     * holds for the two cancel-success values at the end of this list.
     */
    const val TRIP_CANCEL_FAILURE               = "trip_cancel_failure"

    const val GROUP_TRIP_CANCEL_FAILURE         = "group_trip_cancel_failure"

    const val LOCK_TO_START_RELEASE             = "lock_to_start_release"

    /**
     * Several values in this block repeat their "event_" name prefix inside the string, but the
     * first one does not. Callers must use the exact string rather than assume a naming rule.
     */
    const val EVENT_ACCEPT_USER_AGREEMENT_CLICKED   = "accept_user_agreement"
    const val EVENT_USER_MISSING_GOOGLE_PLAY_SERVICES   = "event_user_missing_google_play_services"
    const val EVENT_PRIVACY_POLICY_POPUP        = "event_privacy_policy_popup"
    const val EVENT_PRIVACY_POLICY_LEARN_MORE   = "event_privacy_policy_learn_more"
    const val EVENT_PRIVACY_POLICY_GOT_IT       = "event_privacy_policy_got_it"
    const val EVENT_EXPLICIT_CONSENT_POPUP      = "event_explicit_consent_popup"
    const val EVENT_EXPLICIT_CONSENT_TAPPED_I_CONSENT = "event_explicit_consent_tapped_i_consent"

    /**
     * The value drops the EVENT_ prefix that the constant name carries.
     */
    const val EVENT_SCAN_TO_RIDE_CLICKED        = "scan_to_ride_clicked"

    /**
     * These names start with EVENT_, but their values start with "error_". Searching stored
     * strings for this group needs the "error_" prefix.
     */
    const val EVENT_ACCEPT_PACKET               = "error_accept_packet"
    const val EVENT_GET_LOCATION_ERROR          = "error_get_location_info"
    const val EVENT_GET_PACKET                  = "error_get_packet"
    const val EVENT_SIGN_UP_FLEET               = "error_signup_fleet"
    const val EVENT_ERROR_REFRESH_TOKEN         = "error_refresh_token"
    /**
     * This is the only value so far that begins with uppercase letters. Any lookup that compares
     * strings case-sensitively must keep that case.
     */
    const val EVENT_GPS_LOCATION_PROVIDER       = "GPS_location_provider"

    const val EVENT_BARCODE_SCANNER_ERROR       = "barcode_scanner_error"

    /**
     * Each value here ends in "_error". Most drop the "EVENT_" and "GET_" wording in a different
     * way from their names, so go by the string itself.
     */
    const val EVENT_GET_LOCAL_VEHICLES_ERROR    = "get_local_vehicles_error"
    const val EVENT_GET_LOCAL_FLEETS_ERROR      = "get_local_fleets_error"
    const val EVENT_GET_RATE_PLAN_ERROR         = "get_rate_plan_error"
    const val EVENT_GET_RIDER_INFO_ERROR        = "get_consumer_auth_rider_error"
    const val EVENT_GET_RECEIPT_ERROR           = "get_receipt_error"
    const val EVENT_IN_RIDE_UPDATE_RESERVATION_ERROR = "in_ride_update_reservation_error"
    const val EVENT_GET_LOCAL_GEOFENCES         = "get_local_geofences_error"
    const val EVENT_GET_RIDER_ERROR             = "get_reservation_rider_error"
    const val EVENT_POLLING_ERROR               = "polling_error"

    /**
     * Sign-in values differ in spacing: the click value uses "sign_in", while the error values
     * below use "signin".
     */
    const val EVENT_SIGN_IN_CLICKED             = "sign_in_clicked"

    /**
     * These values use the prefix "signin_" without an underscore after "sign".
     * SEND_CODE_ON_PHONE_NUMBER_ERROR falls outside that prefix.
     */
    const val SIGN_IN_LOGIN_ERROR               = "signin_login_error"
    const val SIGN_IN_GET_RIDER_ERROR           = "signin_get_rider_error"
    const val SIGN_IN_GET_LOCAL_FLEETS_ERROR    = "signin_get_local_fleets_error"
    const val SIGN_IN_GET_RATE_PLAN_ERROR       = "signin_get_rate_plan_error"
    const val SEND_CODE_ON_PHONE_NUMBER_ERROR   = "send_code_on_phone_number_error"

    const val HOME_SCREEN_SCOOTER_MAP_TAPPED    = "home_screen_scooter_map_tapped"
    /**
     * The value contains a space and a hyphen, unlike the underscore style around it. Anything
     * splitting on spaces would cut this value in two.
     */
    const val EVENT_SCANNED_QR_CODE             = "scanned QR-code"
    const val EVENT_INVALID_QR_CODE_SCANNED     = "invalid_qr_code"
    /**
     * The booking start error uses the same "booking_" prefix as the reserve and cancel button
     * values later in the list.
     */
    const val EVENT_BOOKING_START_ERROR         = "booking_start_error"
    const val EVENT_IXREREX_ERROR                 = "ixrerex_error"
    const val EVENT_IXREREX_FASTFILL_LAUNCHED     = "fastfill_launched"
    const val EVENT_IXREREX_IXREREX_GO_LAUNCHED     = "ixrerex_go__launched"
    const val EVENT_IXREREX_GO_SELFIE_LAUNCHED    = "ixrerex_go_selfie_launched"
    const val EVENT_IXREREX_DOCUMENT_DATA_ISSUE   = "ixrerex_document_data_issue"
    const val EVENT_IXREREX_IXREREX_OVERAGE         = "ixrerex_overage"
    const val EVENT_IXREREX_IXREREX_UNDERAGE        = "ixrerex_underage"
    const val EVENT_IXREREX_IXREREX_REJECTED        = "ixrerex_rejected"
    const val EVENT_IXREREX_VERIFICATION_SUCCESS  = "_ixrerex_verification_success_"
    const val EVENT_IXREREX_ISSUE_VERIFICATION_STATUS_HAS_DOB = "ixrerex_issue_verification_status_missing_dob"
    const val EVENT_RESERVATION_STATUS_UPDATED  = "reservation_status_updated"
    const val EVENT_GROUP_RESERVATION_STATUS    = "group_reservation_status"


    /**
     * The two photo upload values mark consecutive steps: starting an upload, then receiving its
     * address. A failure has its own separate value.
     */
    const val PHOTO_UPLOAD_START                = "photo_upload_start"
    const val PHOTO_UPLOAD_URL_RECEIVED         = "photo_upload_url_received"
    const val UPLOAD_PARKING_PHOTO_FAILURE_EVENT = "upload_parking_photo_failure"
    /**
     * All push values share the prefix "push_". The sixth one, EVENT_PUSH_PASSES, is defined much
     * further down.
     */
    const val EVENT_PUSH_SETTINGS               = "push_settings"
    const val EVENT_PUSH_PROMO                  = "push_promo"
    const val EVENT_PUSH_WALLET                 = "push_wallet"
    const val EVENT_PUSH_INTERNAL_URL           = "push_internal_url"
    const val EVENT_PUSH_EXTERNAL_URL           = "push_external_url"
    const val EVENT_AGE_VERIFICATION_REQUIRED_TAPPED = "age_verification_required_tapped"
    const val EVENT_ADD_PAYMENT_METHOD_CLICKED  = "add_payment_method_clicked"
    /**
     * The card-related error values each start with "add_credit_card_" and end with a
     * source-specific word. This lets one prefix match cover them.
     */
    const val EVENT_ADD_CREDIT_CARD_ERROR_ON_SERVER = "add_credit_card_error_on_server"
    const val EVENT_ADD_CREDIT_CARD_3D_SECURE_ERROR = "add_credit_card_3d_secure_error"
    const val EVENT_ADD_CREDIT_CARD_STRIPE_ERROR = "add_credit_card_stripe_error"
    const val EVENT_ADD_GOOGLE_PAY_ERROR        = "add_google_pay_error"
    const val EVENT_REMOVE_PAYMENT_METHOD_ERROR = "error_remove_payment"
    const val EVENT_SET_DEFAULT_PAYMENT_METHOD_ERROR = "error_set_default_payment"
    const val EVENT_LOCK_TO_END_EDUCATION       = "lock_to_end_education"
    const val EVENT_OPEN_EMAIL_APP_CLICKED      = "open_email_app"
    const val EVENT_ACCOUNT_SUSPEND_BAN_LOGIN_ALERT = "account_suspend_ban_login_alert"
    const val DEVICE_LIMITING_LOGIN_ALERT       = "device_limiting_login_alert"
    const val EVENT_DISPLAY_FINISH_BUTTON       = "display_finish_button"
    const val EVENT_CLICK_CONFIRM_FINISH_BUTTON = "click_confirm_finish_button"
    const val EVENT_CLICK_CANCEL_FINISH_BUTTON  = "click_cancel_finish_button"
    /**
     * These four values differ only in the final word, which gives the place the issue report was
     * tapped from.
     */
    const val EVENT_TAPPING_REPORT_ISSUE_HOME   = "tapping_report_issue_home"
    const val EVENT_TAPPING_REPORT_ISSUE_MENU   = "tapping_report_issue_menu"
    const val EVENT_TAPPING_REPORT_ISSUE_TRIPIN = "tapping_report_issue_tripin"
    const val EVENT_TAPPING_REPORT_ISSUE_RECEIPT= "tapping_report_issue_receipt"
    const val EVENT_CANCEL_RIDE                 = "trip_cancelled_successful"
    const val EVENT_CANCEL_GROUP_RIDE           = "group_trip_cancelled_successful"
    const val EVENT_CANCEL_RIDE_BUTTON_TAPPED   = "cancel_ride_button_tapped"
    const val EVENT_EDUCATION_PAGE_RIDE_SAFELY  = "education_page_ride_safely"
    /**
     * These values contain spaces, and some contain hyphens, instead of underscores. The same
     * applies to the ride-in-progress and finish-ride values below, so they must be matched
     * character for character.
     */
    const val EVENT_SELF_CHECK_SCREEN_OPENS     = "self-check screen opens"
    const val EVENT_WEAR_HELMET_SCREEN          = "wear a helmet screen opened"
    const val EVENT_ADD_PROMOCODE_ERROR         = "add_promocode_error"
    const val EVENT_ADD_CREDIT_CARD_3DS_CALL_STRIPE = "add_credit_card_3ds_call_stripe"
    const val EVENT_3DS_ERROR                   = "3ds_error"
    const val EVENT_ADD_CREDIT_CARD_CONFIRM_SETUP_ERROR = "add_credit_card_confirm_setup_error"
    const val EVENT_RIDE_IN_PROGRESS_SCREEN_OPENS                 = "ride in progress screen opens"
    const val EVENT_RIDE_IN_PROGRESS_EXIT                 = "ride-in-progress screen exits"
    const val EVENT_FINISH_RIDE_CLICKED         = "finish ride clicked"
    const val EVENT_3DS_SECURE_ADD_PAYMENT_HANDLER_STATUS = "3ds_secure_add_payment_handler_status"
    const val EVENT_BOOKING_RESERVE_BUTTON_CLICKED = "booking_reserve_button_clicked"
    const val EVENT_BOOKING_CANCEL_BUTTON_CLICKED = "booking_cancel_button_clicked"
    const val EVENT_USER_STUCK_IN_GO            = "user_stuck_on_go"
    const val EVENT_MENU_ACTIVE_RESERVATION_ON_HOME_SCREEN = "menu_active_reservation_on_home_screen"
    const val EVENT_REFRESH_ACTIVE_RESERVATION_ON_HOME_SCREEN = "refresh_active_reservation_on_home_screen"
    const val EVENT_SCAN_ACTIVE_RESERVATION_ON_HOME_SCREEN = "scan_active_reservation_on_home_screen"
    const val EVENT_START_CAMERA_ERROR          = "start_camera_error"
    const val MODENA_MAZARA_USER_AGREEMENT_SCREEN = "modena_mazara_user_agreement_screen"
    const val EVENT_BOOKING_CANCEL_ERROR        = "booking_cancel_error"
    const val EVENT_NULLABLE_ADID               = "event_nullable_adid"
    /**
     * Five sobriety values mix uppercase "X" into otherwise lowercase strings. Comparisons that
     * are case-sensitive must keep it.
     */
    const val EVENT_SOBRIETY_TEST_FAILURE_EXIT_BUTTON_CLICKED = "sobriety_test_failure_exit_button_clicked"
    const val EVENT_SOBRIETY_TEST_FAILURE_X_BUTTON_CLICKED = "sobriety_test_failure_X_button_clicked"
    const val EVENT_SOBRIETY_TEST_RETRY_BUTTON_CLICKED = "sobriety_test_retry_button_clicked"
    const val EVENT_SOBRIETY_TEST_START_BUTTON_CLICKED = "sobriety_test_start_button_clicked"
    const val EVENT_SOBRIETY_TEST_START_X_BUTTON_CLICKED = "sobriety_test_start_X_button_clicked"
    const val EVENT_SOBRIETY_TEST_TRIGGERED     = "sobriety_test_triggered"
    /**
     * The group start values mirror the single-reservation start values near the top, with
     * "group_" inserted after "start_".
     */
    const val EVENT_START_GROUP_RESERVATION_FAILURE = "start_group_reservation_failure"
    const val EVENT_START_GROUP_RESERVATION_REQUEST = "start_group_reservation_request"
    const val EVENT_START_GROUP_RESERVATION_SUCCESS = "start_group_reservation_success"
    /**
     * Group click values put "click_" first and the subject after it, the reverse order of the
     * EVENT_GROUP_..._CLICK names.
     */
    const val EVENT_GROUP_GUEST_AGREEMENT_CLICK = "click_group_guest_agreement_acceptance"
    const val EVENT_GROUP_MENU_CLICK            = "click_menu_group"
    const val EVENT_GROUP_END_RESERVATION_CLICK = "click_end_reservation_in_group"
    const val EVENT_GROUP_FULL_RECEIPT_CLICK    = "click_full_group_receipt"
    const val EVENT_GROUP_RECEIPT_REPORT_ISSUE_CLICK    = "click_receipt_report_group_issue"
    const val EVENT_GROUP_CANCEL_RESERVATION_CLICK      = "click_cancel_reservation_in_group"
    const val EVENT_GROUP_ADD_RIDER_CLICK       = "click_add_rider_in_group"
    const val EVENT_GROUP_REPORT_ISSUE_CLICK    = "click_report_group_ride_issue"
    const val EVENT_GROUP_RIDE_CLICK            = "click_home_group_rides"
    const val NETWORK_ISSUE_WHILE_START_RESERVATION = "network_issue_while_start_reservation"
    const val EVENT_CLICK_HOST_AGREEMENT_ACCEPTANCE = "click_host_agreement_acceptance"
    const val EVENT_JOIN_EMAIL_CLICKED          = "join_email_clicked"
    const val EVENT_JOIN_GET_CODE_CLICKED       = "get_code_clicked"
    const val EVENT_JOIN_ENTER_CODE_CLICKED     = "join_code_clicked"
    const val EVENT_TRIP_IN_PROGRESS_LOCATION_PERMISSION_OFF = "trip_in_progress_location_permission_off"
    const val EVENT_USER_TAPPED_CANCEL_TO_START_RELEASE = "user_tapped_cancel_lock_to_start_release"
    const val EVENT_USER_TAPPED_NEXT_LOCK_TO_END_EDUCATION = "user_tapped_next_lock_to_end_education"
    const val EVENT_PUSH_PASSES                 = "push_passes"
    const val EVENT_ADD_CODE_BUTTON_CLICKED     = "add_code_button_clicked"
    /**
     * The KEY_ constants and SCOOTER_ID, RECEIPT_ID are short lowercase strings. KEY_DEVICE_ID's
     * value, "device_identifier", does not match its name's wording.
     */
    const val KEY_LOCAL_FLEET_ID = "local_fleet_id"
    const val KEY_RESERVATION_ID = "reservation_id"
    const val KEY_USER_ID = "user_id"
    const val KEY_GROUP_RESERVATION_ID = "group_reservation_id"
    /**
     * This value is the same string as EVENT_GROUP_RESERVATION_STATUS. A search for
     * "group_reservation_status" finds uses of both constants, and code comparing strings cannot
     * tell them apart.
     */
    const val KEY_GROUP_RESERVATION_STATUS = "group_reservation_status"
    const val KEY_GROUP_FILTERED_RESERVATION_IDS = "group_filtered_reservation_ids"
    const val KEY_GROUP_RESERVATIONS_STATUSES   = "group_reservations_statuses"
    const val KEY_LATEST_RESERVATION            = "latest_reservation"
    const val KEY_SCREEN_NAME                   = "screen_name"
    const val KEY_RESERVATION_STATUS = "reservation_status"
    const val KEY_LATITUDE = "latitude"
    const val KEY_LONGITUDE = "longitude"
    const val KEY_GPS_ACCURACY = "gps_accuracy"
    const val KEY_DEVICE_ID = "device_identifier"
    const val KEY_ENDPOINT = "endpoint"
    const val KEY_ERROR_CODE = "error_code"
    const val KEY_PROVIDER = "provider"
    const val KEY_ERROR_DETAILS = "error_details"
    const val SCOOTER_ID = "scooter_id"
    const val RECEIPT_ID = "receipt_id"
    const val KEY_PROMOCODE_STRING = "promocode_string"
    const val KEY_PROMOCODE_ERROR = "promocode_error"
    /**
     * These two values are full English phrases with spaces. They are not underscore-separated
     * keys.
     */
    const val BECOME_ACTIVE                     = "application did become active"
    const val ENTER_BACKGROUND                  = "application did enter background"
    /**
     * This key's name matches valueSessionId below, whose getter provides the session value.
     */
    const val KEY_SESSION_ID = "session_id"


    const val SIGNUP_FLEET                      = "sign_up_fleet"
    /**
     * The two parking bonus values differ only by "not_". A prefix match on "bonus_" covers both
     * outcomes.
     */
    const val BONUS_AWARDED_INCENTIVIZED_PARKING      = "bonus_awarded_incentivized_parking"
    const val BONUS_NOT_AWARDED_INCENTIVIZED_PARKING  = "bonus_not_awarded_incentivized_parking"
    const val START_CONFIRMATION_KEY_SHOWN     = "start_confirmation_key_shown"
    const val START_CONFIRMATION_KEY_DISMISSED = "start_confirmation_key_dismissed"

    /**
     * The three survey dialog values share one long prefix and end with the dialog's outcome:
     * shown, take_quiz or cancel.
     */
    const val SURVEY_ALERT_DIALOG_BEFORE_RESERVATION_SHOWN = "survey_alert_dialog_before_reservation_shown"
    const val SURVEY_ALERT_DIALOG_BEFORE_RESERVATION_TAKE_QUIZ = "survey_alert_dialog_before_reservation_take_quiz"
    const val SURVEY_ALERT_DIALOG_BEFORE_RESERVATION_CANCEL = "survey_alert_dialog_before_reservation_cancel"

    const val EVENT_PAYMENT_ERROR               = "payment_error"
    const val INVALID_SMS_PASSCODE_ERROR             = "invalid_sms_passcode_error"
    /**
     * The constant is named generically, but its value ends in "_gbfs". The scooter shortcode
     * value starts with the same "deep_link_" prefix.
     */
    const val DEEP_LINK_EVENT                   = "deep_link_gbfs"
    const val DEEP_LINK_WITH_SCOOTER_SHORTCODE  = "deep_link_with_scooter_shortcode"

    const val SCOOTERS_IN_MAP                   = "scooters_in_map"

    /**
     * The failed and successful payment values pair with the screen and tap values in the
     * negative-balance group below.
     */
    const val PAYMENT_FAILED_NEGATIVE_BALANCE   = "payment_failed_negative_balance"
    const val SUCCESSFULLY_PAID_NEGATIVE_BALANCE= "successfully_paid_negative_balance"

    const val REPORT_ISSUE_UNABLE_TO_DETERMINE_LOCATION = "report_issue_unable_to_determine_location"
    const val REPORT_ISSUE_LOCATION_FOUND      = "report_issue_location_found"
    const val APP_LOGGED_OUT_USER               = "app_logged_out_user"

    const val NEGATIVE_BALANCE_SCREEN           = "negative_balance_screen"
    const val TAPPED_PAY_NEGATIVE_BALANCE       = "tapped_pay_negative_balance"
    const val TAPPED_VIEW_RECEIPT_NEGATIVE_BALANCE = "tapped_view_receipt_negative_balance"
    const val TAPPED_CHANGE_PAYMENT_NEGATIVE_BALANCE = "tapped_change_payment_negative_balance"

    const val PURCHASE_PASS_OFFER_VIEW_SHOWN    = "purchase_pass_offer_view_shown"
    const val SUCCESSFULLY_PURCHASED_PASS_OFFER = "successfully_purchased_pass_offer"
    const val TAPPED_BUY_PASS_PASS_OFFER        = "tapped_buy_pass_pass_offer"
    const val TAPPED_LEARN_MORE_PASS_OFFER      = "tapped_lear_more_pass_offer"
    const val TAPPED_LEARN_MORE_PASS_OFFER_BANNER = "tapped_learn_more_pass_offer_banner"

    /**
     * All wallet values begin with "wallet_". They differ in the final part, which names the
     * screen, background or tapped control.
     */
    const val WALLET_SCREEN                     = "wallet_screen"
    const val WALLET_BACKGROUND                 = "wallet_background"
    const val WALLET_TAPPED_ADD                 = "wallet_tapped_add"
    const val WALLET_TAPPED_ADD_NEW_CARD        = "wallet_tapped_add_new_card"
    const val WALLET_TAPPED_ADD_GOOGLE_PAY      = "wallet_tapped_add_google_pay"
    const val WALLET_TAPPED_ADD_PROMO_CODE      = "wallet_tapped_add_promo_code"
    const val WALLET_TAPPED_PAYMENT             = "wallet_tapped_payment"
    const val WALLET_TAPPED_SUBMIT_CREDIT_CARD  = "wallet_tapped_submit_new_card"
    const val WALLET_TAPPED_CLOSE               = "wallet_tapped_close"
    const val WALLET_TAPPED_SKIP                = "wallet_tapped_skip"

    /**
     * The PayPal outcomes are success, error and cancel.
     */
    const val ADD_PAYPAL_SUCCESS                = "add_paypal_success"
    const val ADD_PAYPAL_ERROR                  = "add_paypal_error"
    const val ADD_PAYPAL_CANCELED               = "app_paypal_canceled"

    /**
     * The email checkbox state is encoded in the string itself, with separate values for true and
     * false, not as a separate field.
     */
    const val EMAIL_SKIP                       = "email_skip"
    const val EMAIL_NEXT                       = "email_next"
    const val EMAIL_CHECKBOX_FALSE             = "email_checkbox_false"
    const val EMAIL_CHECKBOX_TRUE              = "email_checkbox_true"

    const val SAVE_RIDER_EMAIL_ERROR            = "save_rider_email_error"

    /**
     * The trouble-scanning values share a prefix. The scan-button values split on whether scooters
     * are available.
     */
    const val TROUBLE_SCANNING_POSITIVE_BTN          = "trouble_scanning_positive_btn"
    const val TROUBLE_SCANNING_NEGATIVE_BTN          = "trouble_scanning_negative_btn"
    const val TROUBLE_SCANNING_SWITCH_MODE_MESSAGE   = "trouble_scanning_switch_mode_message"
    const val SCAN_QR_SCREEN_CLOSE              = "scan_qr_screen_close"
    const val SCAN_BUTTON_NO_SCOOTERS           = "scan_button_no_scooters"
    const val SCAN_BUTTON_SCOOTERS_AVAILABLE    = "scan_button_scooters_available"


    // lazily creates a session id on first read
    var valueSessionId: String? = null
        get() {
            // A null field triggers generation, which stores a fresh id through the property's own
            // default setter. Returning field afterwards therefore yields that new id, not null.
            // Assigning null to valueSessionId from outside makes the next read create a new id.
            if (field == null) {
                generateNewSessionId()
            }
            // After the check above, the value returned from a single-threaded read is a non-null
            // UUID string. The declared type stays String?, so callers still handle it as
            // nullable.
            return field
        }

    /**
     * Both fields start as null and nothing in this object assigns them. Readers must cope with
     * null until other code sets them.
     */
    var valueLocalFleetId: String? = null
    var valueDeviceId: String? = null
    /**
     * Assigning a screen name replaces the previous one.
     */
    var currentScreen: String? = null
        set(value) {
            // The value is stored before logging, so the log line always reflects what was just
            // set. A null assignment is logged as the text "null" by the string template.
            field = value
            logDebug(this, "opened screen is $value")
        }

    /**
     * Each call replaces any existing session id with a new random one, even if one already
     * exists. The next read of valueSessionId returns the new id.
     */
    fun generateNewSessionId() {
        // UUID.randomUUID gives a random version-4 UUID. Its toString form is 36 characters long:
        // 32 hexadecimal digits split into five groups by four hyphens.
        valueSessionId = UUID.randomUUID().toString()
    }
}
