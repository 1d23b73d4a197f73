/*
 * Starts a group reservation for the cached rider and records analytics around it. A start event
 * is logged first; the rider's url feeds the create request, and a missing rider or url becomes an
 * Error without calling the repository. Any non-Success result logs a failure event and returns
 * early; on Success it logs the new id, runs the excluded-reservations deletion, then logs the
 * group's status, in that order.
 */
package com.weltatia.sp_reservations.use_cases.create_group_reservation

import com.segment.analytics.Properties
import com.weltatia.sp_reservations.repositories.group_reservation.IGroupReservationRepository
import com.weltatia.sp_reservations.use_cases.delete_excluded_reservations.IDeleteExcludedReservationsUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.log_group_ride_status_analytics.ILogGroupRideStatusAnalytics
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.CreateGroupReservationRequest
import com.weltatia.superreservations.response.GroupReservation
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import com.weltatia.superreservations.utils.parseError

class CreateGroupReservationUseCase(
    private val groupReservationsRepository: IGroupReservationRepository,
    private val cachedRiderUseCase: IGetCachedRiderUseCase,
    private val deleteExcludedReservationsUseCase: IDeleteExcludedReservationsUseCase,
    private val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    private val logGroupRideStatusAnalytics: ILogGroupRideStatusAnalytics
) : ICreateGroupReservationUseCase {
    override suspend operator fun invoke(): Resource<GroupReservation> {
        logAnalyticsEventUseCase("start_group_reservation_request")
        val resource = cachedRiderUseCase().data?.url?.let {
            groupReservationsRepository.createGroupReservation(
                CreateGroupReservationRequest(it)
            )
        } ?: Resource.Error(null, exception = IllegalStateException("Impossible to fetch the rider"))

        // Anything other than Success, including the missing-rider Error, is logged with a reason
        // parsed from its error body and returned as is; below this point resource is smart-cast
        // to Success.
        if (resource !is Resource.Success) {
            logAnalyticsEventUseCase(
                "start_group_reservation_failure", Properties()
                    .putValue(
                        "error_reason",
                        parseError(resource.errorBodyString)
                    )
            )
            return resource
        }

        logAnalyticsEventUseCase(
                "start_group_reservation_success",
                Properties().apply {
                    // The id key is added only when the response carries an id, so the success
                    // event may have no properties.
                    resource.data?.id?.let {
                        putValue("group_reservation_id", it)
                    }
                })
        deleteExcludedReservationsUseCase()

        resource.data?.let {
            logGroupRideStatusAnalytics(it)
        }
        return resource
    }
}
