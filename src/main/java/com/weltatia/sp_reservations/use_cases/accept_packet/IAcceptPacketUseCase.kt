/*
 * Declares packet acceptance; both ids default to null, so it can be called without arguments.
 */
package com.weltatia.sp_reservations.use_cases.accept_packet

import com.weltatia.superreservations.repositories.resources.Resource

interface IAcceptPacketUseCase {
    suspend operator fun invoke(riderId: String? = null, requiredCAP: String? = null): Resource<Any>
}
