/*
 * Contract for recording a user's phone, email and string attributes, and named events with an
 * optional string value.
 */
package com.weltatia.sp_reservations.utils.braze

interface IBrazeHelper {
    fun setPhoneNumber(phoneNumber: String)
    fun setEmail(email: String)

    fun logAttribute(key: String, value: String)
    fun logEvent(event: String)
    fun logEvent(event: String, value: String)
}
