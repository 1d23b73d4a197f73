/*
 * Contract returning the cached rider wrapped in a Resource, Success or Error.
 */
package com.weltatia.sp_reservations.use_cases.get_cached_rider

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

interface IGetCachedRiderUseCase {
    operator fun invoke(): Resource<Rider>
}
