/*
 * Reports which PaymentProviderType an implementer represents.
 */
package com.weltatia.sp_reservations.secure3d

interface IPaymentProviderUrlValidator {
    fun getProvider(): PaymentProviderType
}
