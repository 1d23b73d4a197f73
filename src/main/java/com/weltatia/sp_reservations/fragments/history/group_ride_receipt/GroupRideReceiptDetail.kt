/*
 * Lists the notices a group ride receipt can show, and each one fixes an icon and an optional
 * title string resource. Variants that carry text hold it as a property, while the others are
 * singletons.
 */
package com.weltatia.sp_reservations.fragments.history.group_ride_receipt

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.weltatia.sp_reservations.R

sealed class GroupRideReceiptDetail(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int?
) {
    /**
     * Carries a bonus string along with its fixed icon and title.
     */
    data class ParkingCreditWarning(val bonus: String) :
        GroupRideReceiptDetail(R.drawable.ic_circle_check, R.string.group_ride_parking_credit)

    object NoParkingCreditWarning :
        GroupRideReceiptDetail(R.drawable.ic_warning, R.string.group_ride_no_parking_credit)

    object RefundWarning :
        GroupRideReceiptDetail(R.drawable.ic_refund_warning, R.string.group_ride_refund_warning)

    object SidewalkWarning :
        GroupRideReceiptDetail(R.drawable.ic_warning_red, R.string.group_ride_sidewalk_warning)

    object PassWarning :
        GroupRideReceiptDetail(R.drawable.ic_pass_crossed, R.string.group_ride_pass_warning)

    /**
     * This is the only variant with no title resource, and its text comes from message alone.
     * Consumers therefore cannot assume titleRes is set.
     */
    data class FaultWarning(val message: String) :
        GroupRideReceiptDetail(R.drawable.ic_warning, null)
}
