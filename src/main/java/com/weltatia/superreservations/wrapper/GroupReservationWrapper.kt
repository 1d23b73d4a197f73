/*
 * Adapts a GroupReservation resource to ReservationWrapper so callers can treat group and single
 * reservations alike. Group-level values such as id, status, funds status, url and pending or
 * ongoing state come from the group itself. Per-ride values come from the first entry of its
 * reservations list. Every getter re-reads the resource's data at call time, and missing data
 * yields null or false.
 */
package com.weltatia.superreservations.wrapper

import com.weltatia.superreservations.extensions.createdTime
import com.weltatia.superreservations.extensions.getRodeOnSidewalkStatus
import com.weltatia.superreservations.extensions.isOngoing
import com.weltatia.superreservations.extensions.isPending
import com.weltatia.superreservations.extensions.isPendingOrOngoing
import com.weltatia.superreservations.extensions.scooterId
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.response.PaymentMethodError
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.response.StartConfirmationData
import com.weltatia.superreservations.utils.Const

internal class GroupReservationWrapper(
    override val reservationResource: Resource<GroupReservation>,
) : ReservationWrapper<GroupReservation> {

    override val reservation: GroupReservation?
        get() = reservationResource.data

    /**
     * This is the first list entry. A null or empty list makes every per-ride getter below return
     * null or false.
     */
    private val lastReservation: Reservation?
        get() = reservation?.reservations?.firstOrNull()

    override fun getStartConfirmationKey(): StartConfirmationData? {
        // Only the first start confirmation key of that first ride is returned.
        return lastReservation?.startConfirmationKey?.firstOrNull()
    }

    override fun getId(): String? = reservation?.id

    override fun getSeatInstalled(): Boolean = lastReservation?.seatInstalled ?: false

    override fun getCurrency(): String? = lastReservation?.ratePlan?.currency

    override fun getTimeUnitFee(): Int? = lastReservation?.ratePlan?.timeUnitFee

    override fun isLockToEnabled(): Boolean = lastReservation?.lockToEnabled ?: false

    override fun getPaymentError(): PaymentMethodError? = lastReservation?.paymentError

    override fun getShortcode(): String? = lastReservation?.shortcode

    override fun isCancelable(): Boolean = lastReservation?.isCancelable ?: false

    /**
     * The group type has its own isPendingOrOngoing extension, so state is judged on the group,
     * not on a ride.
     */
    override fun isOngoingOrPending(): Boolean = reservation?.isPendingOrOngoing() ?: false

    override fun isOngoing(): Boolean = reservation?.isOngoing() ?: false

    override fun isPending(): Boolean = reservation?.isPending() ?: false

    /**
     * Status comes from the group's status field, not from any individual ride.
     */
    override fun getReservationStatus(): String? = reservation?.status

    override fun getReserveFundsStatus(): String? = reservation?.reservationFundStatus

    override fun getUrl(): String? = reservation?.url

    override fun getScooterId(): String? {
        return lastReservation?.scooterId()
    }

    override fun getCreatedTime(): Long? {
        return lastReservation?.createdTime()
    }

    /**
     * Unlike the other getters, this scans every ride. It is true if any ride has
     * DID_RIDE_ON_SIDEWALK, so statuses [PROCESSING, DID_RIDE_ON_SIDEWALK] give true, and an empty
     * list gives false.
     */
    override fun isRodeOnSidewalk(): Boolean {
        return reservation?.reservations?.firstOrNull {
            it.getRodeOnSidewalkStatus() == Const.RodeOnSidewalkStatus.DID_RIDE_ON_SIDEWALK
        } != null
    }
}
