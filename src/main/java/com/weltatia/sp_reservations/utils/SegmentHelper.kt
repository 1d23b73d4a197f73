/*
 * Holds the event and screen names sent to Segment analytics, plus thin wrappers that get the
 * Analytics instance for a context and send one event, screen or location per call. The names are
 * plain strings, so changing a constant changes exactly what the analytics backend receives.
 */
package com.weltatia.sp_reservations.utils

import android.content.Context
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.weltatia.sp_reservations.LinkApp

object  SegmentHelper
{

    const val EVENT_CANCEL_RIDE = "trip_cancelled_successful"

    const val EMAIL_CHECKBOX_TRUE = "email_checkbox_true"
    const val EMAIL_CHECKBOX_FALSE = "email_checkbox_false"
    const val EMAIL_NEXT = "email_next"
    const val EMAIL_SKIP = "email_skip"
    const val WALLET_TAPPED_SKIP = "wallet_tapped_skip"
    const val WALLET_TAPPED_CLOSE = "wallet_tapped_close"
    const val WALLET_TAPPED_PAYMENT = "wallet_tapped_payment"
    const val WALLET_TAPPED_ADD = "wallet_tapped_add"
    const val START_RESERVATION_FAILURE = "start_reservation_failure"
    const val START_RESERVATION_SUCCESS = "start_reservation_success"
    const val START_RESERVATION_REQUEST = "start_reservation_request"
    const val STOP_RESERVATION_SUCCESS = "stop_reservation_success"
    const val STOP_RESERVATION_REQUEST = "stop_reservation_request"
    const val STOP_RESERVATION_FAILURE = "stop_reservation_failure"

    const val ENTERED_QR_MANUALLY = "entered_qr_manually"

    const val WALLET_SCREEN = "wallet_screen"
    const val WALLET_BACKGROUND = "wallet_background"
    
    const val TIMER_LOCAL_VEHICLES = "timer_local_vehicles"

    const val DEEP_LINK_EVENT = "deep_link_gbfs"

    // Unlike the snake_case names above, these names contain spaces, and the text is sent as
    // written.
    const val BECOME_ACTIVE = "application did become active"
    const val ENTER_BACKGROUND = "application did enter background"

    //Events
    const val EVENT_SCANNED_QR_CODE = "scanned QR-code"
    const val EVENT_FINISH_RIDE_CLICKED = "finish ride clicked"
    const val EVENT_ENDING_RIDE_SCREEN = "ending-ride screen opens"
    const val EVENT_END_RIDE_CLICKED = "end ride clicked"
    const val EVENT_RIDE_IN_PROGRESS_SCREEN_OPENS = "ride in progress screen opens"
    const val EVENT_RIDE_IN_PROGRESS_EXIT = "ride-in-progress screen exits"
    const val EVENT_WEAR_HELMET_SCREEN = "wear a helmet screen opened"
    const val EVENT_CLICKED_OK_ON_WEAR_HELMET = "clicked okay on wear a helmet screen"
    const val EVENT_SELF_CHECK_SCREEN_OPENS = "self-check screen opens"

    const val UPLOAD_PARKING_PHOTO_FAILURE_EVENT = "upload_parking_photo_failure"

    const val ERROR_KEY = "error"


    // Takes its context from LinkApp.getInstance(), so callers need no Context of their own.
    fun trackEvent(event : String)
    {
        Analytics.with(LinkApp.getInstance()).track(event)
    }

    // The event is sent even when value is null, just with empty properties. Example: key "error"
    // with value null sends the bare event, and with value "timeout" it sends error = timeout.
    fun trackEvent(context: Context, event: String,key:String,value:String?)
    {
        val analytics = Analytics.with(context)
        val properties = Properties()
        value?.let {v->
            properties.putValue(key,v)
        }
        analytics.track(event, properties)
    }

    // Records a screen view under the given name instead of a track event.
    fun trackScreen(context: Context, screen:String)
    {
        Analytics.with(context).screen(screen)
    }

    // Sends the coordinates as two numeric properties, latitude and longitude, under the given
    // event name.
    fun trackLocation(context: Context, event: String, lat: Double, lon: Double)
    {
        val analytics = Analytics.with(context)
        val properties = Properties()

        properties
            .putValue("latitude", lat)
            .putValue("longitude", lon)

        analytics.track(event, properties)
    }

}
