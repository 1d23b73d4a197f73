/*
 * Read-only view over a loaded reservation, used by both single and group variants. It is sealed,
 * so implementations are confined to this module and package and a when over it can be exhaustive.
 */
package com.weltatia.superreservations.wrapper

import android.os.Parcelable

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.PaymentMethodError
import com.weltatia.superreservations.response.StartConfirmationData

sealed interface ReservationWrapper<T : Parcelable?> {

    val reservationResource: Resource<T>

    /**
     * Implementations derive this from the resource's data, so it is null until data is present.
     */
    val reservation: T?

    fun getStartConfirmationKey(): StartConfirmationData?

    fun getScooterId(): String?

    fun getId(): String?

    fun getSeatInstalled(): Boolean

    fun getCurrency(): String?

    fun getTimeUnitFee(): Int?

    fun isLockToEnabled(): Boolean

    fun getPaymentError(): PaymentMethodError?

    fun getShortcode(): String?

    fun isCancelable(): Boolean

    fun isOngoingOrPending(): Boolean

    fun isOngoing(): Boolean

    fun isPending(): Boolean

    fun getReservationStatus(): String?

    fun getReserveFundsStatus(): String?

    fun getUrl(): String?

    fun getCreatedTime(): Long?

    fun isRodeOnSidewalk(): Boolean
}
