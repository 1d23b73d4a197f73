/*
 * Contract returning the cached rider's id as a Resource.
 */
package com.weltatia.sp_reservations.use_cases.get_cached_rider_id

import com.weltatia.superreservations.repositories.resources.Resource

interface IGetCachedRiderIdUseCase {
    operator fun invoke(): Resource<String>
}
