/*
 * Implements the reservation contract by forwarding each call, with its arguments unchanged, to
 * VehiclesApi. Every method takes the same path: await the API call, then pass its response to
 * getResourceResult, inherited from BaseRepository. If any Exception is thrown, the method returns
 * getResourceFailure(exception) instead, so callers get a Resource back rather than the exception.
 * The only shared state is the vehiclesApi instance supplied at construction.
 */
package com.weltatia.sp_reservations.repositories.reservations

import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AddReservationRequest
import com.weltatia.superreservations.request.CreateReservationRequest
import com.weltatia.superreservations.request.EndTripRequest
import com.weltatia.superreservations.response.Reservation
import com.weltatia.superreservations.services.VehiclesApi

class ReservationsRepository(
    val vehiclesApi: VehiclesApi
) : BaseRepository<Reservation>(), IReservationsRepository {

    override suspend fun getLatestReservation(userId: String): Resource<Reservation> = try {
        val response = vehiclesApi.getLatestReservation(userId)
        // The response is handed to the inherited helper whatever its contents. Only an exception
        // thrown while calling or converting reaches the catch below.
        getResourceResult(response)
    } catch (exception: Exception) {
        getResourceFailure(exception)
    }

    override suspend fun createReservation(request: CreateReservationRequest): Resource<Reservation> = try {
        val response = vehiclesApi.createReservation(request)
        getResourceResult(response)
    } catch (exception: Exception) {
        getResourceFailure(exception)
    }

    override suspend fun getReservation(reservationId: String, showMessages: Boolean): Resource<Reservation> = try {
        val response = vehiclesApi.getReservation(reservationId, showMessages)
        getResourceResult(response)
    } catch (exception: Exception) {
        getResourceFailure(exception)
    }

    /**
     * The defaults are not restated here because Kotlin overrides cannot redeclare them. Callers
     * still get "false"/"false" from IReservationsRepository.
     */
    override suspend fun finishReservation(
        reservationId: String,
        validateOnly: String,
        releaseLockTo: String,
        request: EndTripRequest
    ): Resource<Reservation> = try {
        val response = vehiclesApi.finishReservation(reservationId, validateOnly, releaseLockTo, request)
        getResourceResult(response)
    } catch (exception: Exception) {
        getResourceFailure(exception)
    }

    /**
     * The defaults "true"/"true" also come from the interface, so omitted flags still reach the
     * API as "true".
     */
    override suspend fun checkLocation(
        id: String,
        validateOnly: String,
        releaseLockTo: String,
        request: EndTripRequest
    ): Resource<Reservation> = try {
        val response = vehiclesApi.checkLocation(id, validateOnly, releaseLockTo, request)
        getResourceResult(response)
    } catch (exception: Exception) {
        getResourceFailure(exception)
    }

    override suspend fun addReservationToGroup(request: AddReservationRequest): Resource<Reservation> = try {
        val response = vehiclesApi.addReservationToGroup(request)
        getResourceResult(response)
    } catch (exception: Exception) {
        // This method alone logs the exception message before building the failure. The message is
        // passed to logDebug as is, even when it is null.
        logDebug(exception.message)
        getResourceFailure(exception)
    }

}
