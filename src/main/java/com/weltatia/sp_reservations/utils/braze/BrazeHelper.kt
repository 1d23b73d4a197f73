/*
 * Passes user contact details, custom attributes and custom events to a Braze instance injected by
 * Koin.
 */
package com.weltatia.sp_reservations.utils.braze

import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import org.koin.java.KoinJavaComponent

class BrazeHelper : IBrazeHelper {

    private val braze : Braze by KoinJavaComponent.inject(Braze::class.java)

    override fun setPhoneNumber(phoneNumber: String) {
        // If currentUser is null, the value is dropped without error; setEmail and logAttribute
        // behave the same way.
        braze.currentUser?.setPhoneNumber(phoneNumber)
    }

    override fun setEmail(email: String) {
        braze.currentUser?.setEmail(email)
    }

    override fun logAttribute(key: String, value: String) {
        braze.currentUser?.setCustomUserAttribute(key, value)
    }

    override fun logEvent(event: String) {
        braze.logCustomEvent(event)
    }

    override fun logEvent(event: String, value: String) {
        // The one property is keyed by the event name, so logEvent("a", "x") sends event a with
        // property a=x.
        braze.logCustomEvent(event, BrazeProperties().apply { addProperty(event, value) })
    }
}
