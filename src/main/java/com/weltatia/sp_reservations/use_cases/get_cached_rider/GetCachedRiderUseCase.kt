/*
 * Wraps the repository's cached rider as a Resource: Success with the rider when its data is
 * present, otherwise an Error, whatever the repository's own status.
 */
package com.weltatia.sp_reservations.use_cases.get_cached_rider

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

class GetCachedRiderUseCase(
    private val ridersRepository: IRidersRepository
) : IGetCachedRiderUseCase {
    override operator fun invoke(): Resource<Rider> =
        ridersRepository.getCachedRider().data?.let { Resource.Success(it) }
            ?: Resource.Error("No cached rider found")
}
