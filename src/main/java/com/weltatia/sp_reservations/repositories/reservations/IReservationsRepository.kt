/*
 * Declares the reservation operations callers suspend on: fetching the latest reservation,
 * creating one, fetching one by id, finishing one, checking a location and adding one to a group.
 * Each operation returns a Resource wrapping a Reservation. Callers depend on this contract, not
 * on the class that implements it.
 */
package com.weltatia.sp_reservations.repositories.reservations

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AddReservationRequest
import com.weltatia.superreservations.request.CreateReservationRequest
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.Reservation

interface IReservationsRepository {

    suspend fun getLatestReservation(userId: String): Resource<Reservation>

    suspend fun createReservation(request: CreateReservationRequest): Resource<Reservation>

    suspend fun getReservation(reservationId: String, showMessages: Boolean): Resource<Reservation>

    /**
     * Both flags are strings, not booleans, and default to "false". Kotlin applies these defaults
     * even when the call goes through an implementing class.
     */
    suspend fun finishReservation(
        reservationId: String,
        validateOnly: String = "false",
        releaseLockTo: String = "false",
        request: EndTripRequest
    ): Resource<Reservation>

    /**
     * This has the same shape as finishReservation, but both flags default to "true". A call with
     * only id and request sends "true" for validateOnly and for releaseLockTo.
     */
    suspend fun checkLocation(
        id: String,
        validateOnly: String = "true",
        releaseLockTo: String = "true",
        request: EndTripRequest
    ): Resource<Reservation>

    suspend fun addReservationToGroup(request: AddReservationRequest): Resource<Reservation>

}
