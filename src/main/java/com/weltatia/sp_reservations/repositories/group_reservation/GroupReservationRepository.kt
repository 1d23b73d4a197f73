/*
 * Creates and loads group reservations through VehiclesApi, returning each outcome as a Resource.
 * Before loading, it asks the excluded-reservations use case which ids to leave out, then passes
 * them to the API as one comma-separated string. Each failure is logged at debug level and turned
 * into a failure Resource instead of being thrown.
 */
package com.weltatia.sp_reservations.repositories.group_reservation

import com.weltatia.sp_reservations.use_cases.get_excluded_group_ride_reservations.IGetExcludedGroupRideReservationsUseCase
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.CreateGroupReservationRequest
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.services.VehiclesApi

class GroupReservationRepository(
    private val vehiclesApi: VehiclesApi,
    private val getExcludedGroupRideReservationsUseCase: IGetExcludedGroupRideReservationsUseCase,
) : BaseRepository<GroupReservation>(), IGroupReservationRepository {

    override suspend fun createGroupReservation(request: CreateGroupReservationRequest): Resource<GroupReservation> = try {
        getResourceResult(vehiclesApi.startGroupReservation(request))
    } catch (e: Exception) {
        logDebug(this, e.message)

        getResourceFailure(e)
    }

    override suspend fun getGroupReservation(
        groupReservationId: String,
        showMessages: Boolean
    ): Resource<GroupReservation> {
        // If this lookup fails, the method returns early, so the API is never called without the
        // exclusion list.
        val excludedGroupReservationIds = try {
            getExcludedGroupRideReservationsUseCase.invoke(groupReservationId)
        } catch (e: Exception) {
            logDebug(this, e.message)

            return getResourceFailure(e)
        }

        return try {
            // An empty list sends null, not an empty string; ids "a" and "b" are sent as "a,b".
            val excludeReservations = if (excludedGroupReservationIds.isEmpty()) null else excludedGroupReservationIds.joinToString(",")

            getResourceResult(vehiclesApi.getGroupReservation(groupReservationId, showMessages, excludeReservations))
        } catch (e: Exception) {
            logDebug(this, e.message)

            getResourceFailure(e)
        }
    }
}
