/*
 * Pairs a drawable resource ID with display text for one agreement row.
 */
package com.weltatia.sp_reservations.activities.group_ride_agreement

import androidx.annotation.DrawableRes

data class HostAgreementDescription(
    @DrawableRes val drawable: Int,
    val text: String
)
