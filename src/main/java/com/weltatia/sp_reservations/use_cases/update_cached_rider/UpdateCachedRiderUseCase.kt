/*
 * Writes a rider into the cached copy for the signed-in user, keyed by the user id held in token
 * storage.
 */
package com.weltatia.sp_reservations.use_cases.update_cached_rider

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

class UpdateCachedRiderUseCase(
    private val ridersRepository: IRidersRepository,
    private val tokenStorage: TokenStorage
) : IUpdateCachedRiderUseCase {

    override suspend fun invoke(rider: Rider): Resource<Rider> {

        // A missing user id returns Error before the repository is touched.
        val userId = tokenStorage.userId ?: return Resource.Error("User Id not found")

        ridersRepository.updateCachedRider(rider, userId)

        // The repository call's outcome is not inspected; Success wraps the rider passed in.
        return Resource.Success(rider)
    }
}
