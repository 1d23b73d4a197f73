/*
 * Stand-in for Google Pay (play-services-wallet), a billing service the registry does not serve:
 * a plain replacement with the members the app calls. Google Pay is never available here, so a
 * payment through it is never made (README.md, "Stand-ins").
 */
package com.google.android.gms.wallet

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Answers every request with "not available": no card is ever ready to pay, no payment is made. */
class PaymentsClient internal constructor(val environment: Int) {

    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forException(notAvailable())

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> = Tasks.forException(notAvailable())

    private fun notAvailable() =
        ApiException(Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available"))
}
