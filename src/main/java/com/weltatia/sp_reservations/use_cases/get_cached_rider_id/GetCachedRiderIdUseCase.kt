/*
 * Maps the cached rider result to the rider's id, passing the error message through on failure.
 */
package com.weltatia.sp_reservations.use_cases.get_cached_rider_id

import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.superreservations.repositories.resources.Resource

class GetCachedRiderIdUseCase(
    private val getCachedRiderUseCase: IGetCachedRiderUseCase
) : IGetCachedRiderIdUseCase {

    /**
     * A Success whose rider or id is null still yields Success, carrying null data.
     */
    override operator fun invoke(): Resource<String> = when (val result = getCachedRiderUseCase()) {
        is Resource.Success -> Resource.Success(result.data?.id)
        else -> Resource.Error(result.message)
    }
}
