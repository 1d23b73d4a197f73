/*
 * Contract for the screen that ConsentActivityImpl reaches through its weak reference.
 */
package com.weltatia.sp_reservations.activities.consent

interface IConsentActivity {
    val consentViewModel: ConsentViewModel
    fun acceptPacket()
    fun handleExplicitConsent()
}
