/*
 * Contract for resolving the current rider without arguments, wrapped in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.get_rider_by_external_id

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

interface IGetRiderByExternalIdUseCase {
    suspend operator fun invoke(): Resource<Rider>
}
