/*
 * Stand-in for Google Pay (play-services-wallet), a billing service the registry does not serve:
 * a plain replacement with the members the app calls. Google Pay is never available here, so a
 * payment through it is never made (README.md, "Stand-ins").
 */
package com.google.android.gms.wallet

import android.app.Activity

object Wallet {

    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions): PaymentsClient =
        PaymentsClient(options.environment)

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_TEST

            fun setEnvironment(environment: Int) = apply { this.environment = environment }

            fun build() = WalletOptions(environment)
        }
    }
}
