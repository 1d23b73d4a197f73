/*
 * Adapts a single Reservation resource to ReservationWrapper, reading every value straight from
 * that one reservation. Each getter re-reads the resource's data on every call, so absent data
 * gives null for optional values and false for flags.
 */
package com.weltatia.superreservations.wrapper

import com.weltatia.superreservations.extensions.createdTime
import com.weltatia.superreservations.extensions.getRodeOnSidewalkStatus
import com.weltatia.superreservations.extensions.isOngoing
import com.weltatia.superreservations.extensions.isOngoingOrPending
import com.weltatia.superreservations.extensions.isPending
import com.weltatia.superreservations.extensions.scooterId
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentMethodError
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.response.StartConfirmationData
import com.weltatia.superreservations.utils.Const

internal class SingleReservationWrapper(
    override val reservationResource: Resource<Reservation>,
) : ReservationWrapper<Reservation> {

    override val reservation: Reservation?
        get() = reservationResource.data

    override fun getStartConfirmationKey(): StartConfirmationData? {
        // Only the first start confirmation key is used, and an empty or null list gives null.
        return reservation?.startConfirmationKey?.firstOrNull()
    }

    override fun getId(): String? = reservation?.id

    override fun getSeatInstalled(): Boolean = reservation?.seatInstalled ?: false

    override fun getCurrency(): String? = reservation?.ratePlan?.currency

    override fun getTimeUnitFee(): Int? = reservation?.ratePlan?.timeUnitFee

    override fun isLockToEnabled(): Boolean = reservation?.lockToEnabled ?: false

    override fun getPaymentError(): PaymentMethodError? = reservation?.paymentError

    override fun getShortcode(): String? = reservation?.shortcode

    override fun isCancelable(): Boolean = reservation?.isCancelable ?: false

    /**
     * Reservation's extension is named isOngoingOrPending, whereas the group wrapper calls
     * isPendingOrOngoing on its own type.
     */
    override fun isOngoingOrPending(): Boolean = reservation?.isOngoingOrPending() ?: false

    override fun isOngoing(): Boolean = reservation?.isOngoing() ?: false

    override fun isPending(): Boolean = reservation?.isPending() ?: false

    /**
     * These read reservationStatus and reserveFundsStatus, while the group wrapper reads status
     * and reservationFundStatus from its group type.
     */
    override fun getReservationStatus(): String? = reservation?.reservationStatus

    override fun getReserveFundsStatus(): String? = reservation?.reserveFundsStatus

    override fun getUrl(): String? = reservation?.url

    override fun getScooterId(): String? = reservation?.scooterId()

    override fun getCreatedTime(): Long? = reservation?.createdTime()

    override fun isRodeOnSidewalk(): Boolean {
        // A null reservation compares unequal here and gives false, as does any other status such
        // as PROCESSING or NOT_SUPPORTED.
        return reservation?.getRodeOnSidewalkStatus() == Const.RodeOnSidewalkStatus.DID_RIDE_ON_SIDEWALK
    }
}
