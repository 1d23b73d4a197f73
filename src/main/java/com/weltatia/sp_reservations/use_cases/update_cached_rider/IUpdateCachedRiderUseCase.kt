package com.weltatia.sp_reservations.use_cases.update_cached_rider

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

/**
 * Updates the cached rider for the signed-in user; call from a coroutine.
 */
interface IUpdateCachedRiderUseCase {

    /**
     * @param rider - rider that will be used to update cached version in database
     */
    suspend operator fun invoke(rider: Rider): Resource<Rider>
}
