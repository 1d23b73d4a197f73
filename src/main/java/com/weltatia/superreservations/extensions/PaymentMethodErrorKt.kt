/*
 * True only for error code "1210" that carries a secret token or a URL.
 */
package com.weltatia.superreservations.extensions

import com.weltatia.superreservations.response.PaymentMethodError

fun PaymentMethodError.requires3DSPayment(): Boolean =
    code == "1210" &&
            (secretToken != null || url != null)
