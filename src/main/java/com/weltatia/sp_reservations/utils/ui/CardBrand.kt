package com.weltatia.sp_reservations.utils.ui

/**
 * Card brands as the payment method's cardBrand names them.
 */
enum class CardBrand(val brandName: String) {
    VISA("visa"),
    AMEX("amex"),
    MASTERCARD("mastercard"),
    DISCOVER("discover"),
    JCB("jcb"),
    DINERS("diners"),
    UNIONPAY("unionpay"),
    MAESTRO("maestro")
}
