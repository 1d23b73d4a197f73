/*
 * Enumerates the four payment providers, passed along when launching a web 3D Secure page.
 */
package com.weltatia.sp_reservations.secure3d

enum class PaymentProviderType {
    STRIPE, PAYMENTS_OS, PAYPAL, BRAINTREE
}
