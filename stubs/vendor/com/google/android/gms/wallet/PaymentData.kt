/*
 * Stand-in for Google Pay (play-services-wallet), a billing service the registry does not serve:
 * a plain replacement with the members the app calls. Google Pay is never available here, so a
 * payment through it is never made (README.md, "Stand-ins").
 */
package com.google.android.gms.wallet

import android.content.Intent

/** The payment data a successful Google Pay sheet returns, as JSON. */
class PaymentData private constructor(private val json: String) {
    fun toJson() = json

    companion object {
        private const val EXTRA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun getFromIntent(data: Intent?): PaymentData? = data?.getStringExtra(EXTRA)?.let { PaymentData(it) }
    }
}
