/*
 * Pass offer length categories, including a LINKUP kind.
 */
package com.weltatia.sp_reservations.enums

enum class PassOfferDuration {
    DAILY, WEEKLY, MONTHLY, LINKUP
}
