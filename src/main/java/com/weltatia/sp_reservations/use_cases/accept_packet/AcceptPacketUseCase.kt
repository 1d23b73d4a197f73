/*
 * Accepts a customer agreement packet for a rider, filling in any missing input from cached state
 * before calling the repository. The rider id comes from the cached-rider use case, and the packet
 * id comes from the current fleet in preferences. The repository result is returned unchanged: a
 * success also stamps the agreement documents timestamp, and an error is sent to analytics with
 * its local and backend messages.
 */
package com.weltatia.sp_reservations.use_cases.accept_packet

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AcceptPacketRequest
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class AcceptPacketUseCase(
    private val anyRepository: IAnyObjectRepository,
    val prefsHelper: PreferencesHelper,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
) : IAcceptPacketUseCase {

    override suspend operator fun invoke(
        riderId: String?,
        requiredCAP: String?
    ): Resource<Any> {
        // A cached-rider Error is passed on with its message and ends the call before any request
        // is made.
        val actualRiderId = riderId ?: run {
            getCachedRiderIdUseCase().let {
                if (it is Resource.Error) return Resource.Error(it.message)
                it.data
            }
        }
        // Falls back to the packet required by the currently selected fleet
        val actualCAP =
            requiredCAP ?: (prefsHelper.getCurrentFleet()?.requiredCustomerAgreementPacket ?: return Resource.Error("Required CAP id can't be null"))

        return anyRepository.acceptPacket(AcceptPacketRequest(actualRiderId!!, actualCAP)).also {
            if (it is Resource.Success) prefsHelper.updateAgreementDocsTimeStamp()
            if (it is Resource.Error) logAnalyticsEventUseCase("error_accept_packet", it.getLocalError(), it.getBackendError())
        }
    }
}
