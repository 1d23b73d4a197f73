/*
 * Kinds of payment token; credit card is the only value.
 */
package com.weltatia.sp_reservations.secure3d

enum class TokenType {
    CREDIT_CARD
}
