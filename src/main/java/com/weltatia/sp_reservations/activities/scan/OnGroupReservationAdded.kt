/*
 * After a reservation has been added to a group, fetches that group by id, then either reports a
 * failure with the parsed error body or starts the trip as a group reservation.
 */
package com.weltatia.sp_reservations.activities.scan

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.utils.parseError
import com.weltatia.superreservations.wrapper.GroupReservationWrapper
import com.weltatia.superreservations.wrapper.ReservationWrapper

internal suspend fun ScanViewModel.onGroupReservationAdded(
    wrapper: ReservationWrapper<Reservation>,
    groupReservationId: String
) {
    val getGroupReservationUseCase = scanUseCases.getGroupReservationUseCase
    val groupReservationResource = getGroupReservationUseCase.invoke(
        groupReservationId,
        false
    )

    if (groupReservationResource is Resource.Error) {
        onReservationFailed(
            parseError(groupReservationResource.errorBodyString),
            reservationId = groupReservationId
        )
        return
    }

    // Only a non-error resource gets this far, and it is wrapped so that onStartTripSuccess
    // receives a group wrapper.
    val groupWrapper = GroupReservationWrapper(groupReservationResource)

    onStartTripSuccess(groupWrapper, ReservationType.GROUP_RESERVATION)
}
