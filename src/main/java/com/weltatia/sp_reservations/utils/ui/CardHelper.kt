/*
 * Maps a card brand string to its drawable resource. It compares the string with each CardBrand
 * entry's brandName using exact string equality. A null or unmatched brand falls to the blank card
 * icon.
 */
package com.weltatia.sp_reservations.utils.ui

import com.weltatia.sp_reservations.R

fun getCardBrandIcon(cardBrand: String?): Int {
    return when (cardBrand) {
        CardBrand.VISA.brandName -> R.drawable.icon_credit_card_visa
        CardBrand.AMEX.brandName -> R.drawable.icon_credit_card_amex
        CardBrand.MASTERCARD.brandName -> R.drawable.icon_credit_card_master_card
        CardBrand.DISCOVER.brandName -> R.drawable.icon_credit_card_discover
        CardBrand.JCB.brandName -> R.drawable.icon_credit_card_jcb
        CardBrand.DINERS.brandName -> R.drawable.icon_credit_card_diners_club
        CardBrand.UNIONPAY.brandName -> R.drawable.icon_credit_card_union_pay
        // Maestro reuses the Mastercard icon because it has no icon of its own.
        CardBrand.MAESTRO.brandName -> R.drawable.icon_credit_card_master_card
        else -> R.drawable.icon_blank_credit_card
    }
}
