/*
 * Stand-in for Google Pay (play-services-wallet), a billing service the registry does not serve:
 * a plain replacement with the members the app calls. Google Pay is never available here, so a
 * payment through it is never made (README.md, "Stand-ins").
 */
package com.google.android.gms.wallet

/** The request, kept as the JSON it was built from. */
class IsReadyToPayRequest private constructor(private val json: String) {
    fun toJson() = json

    companion object {
        @JvmStatic
        fun fromJson(json: String) = IsReadyToPayRequest(json)
    }
}

/** The request, kept as the JSON it was built from. */
class PaymentDataRequest private constructor(private val json: String) {
    fun toJson() = json

    companion object {
        @JvmStatic
        fun fromJson(json: String) = PaymentDataRequest(json)
    }
}
