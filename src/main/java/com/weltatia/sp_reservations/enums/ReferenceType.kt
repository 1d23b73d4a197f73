/*
 * Kinds of payment or card-hold reference a transaction can carry.
 */
package com.weltatia.sp_reservations.enums

enum class ReferenceType {
    TRIP_PAYMENT,
    CARD_HOLD,
    CARD_HOLD_REUSE,
    CARD_HOLD_REFUND,
    TRIP_WALLET_PAYMENT,
    TRIP_PAYMENT_DEBT
}
