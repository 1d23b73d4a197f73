package com.weltatia.sp_reservations.activities.consent

/**
 * ConsentActivityImpl casts implementers to Activity, so only Activities should implement this.
 */
interface IConsentActivity {
    fun getConsentViewModel(): ConsentViewModel
    fun acceptPacket()
    fun handleExplicitConsent()
}
