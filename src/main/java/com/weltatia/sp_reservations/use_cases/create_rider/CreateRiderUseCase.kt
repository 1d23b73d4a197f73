/*
 * Builds a rider-creation request from the stored user id and passes it to the riders repository,
 * returning the repository's Resource unchanged; when no user id is stored it returns an error
 * Resource and makes no repository call.
 */
package com.weltatia.sp_reservations.use_cases.create_rider

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.CreateRiderRequest
import com.weltatia.superreservations.response.Rider

class CreateRiderUseCase(
    private val ridersRepository: IRidersRepository,
    val tokenStorage: TokenStorage
) : ICreateRiderUseCase {

    override suspend operator fun invoke(): Resource<Rider> {
        val userId = tokenStorage.userId ?: return Resource.Error("User Id not found")
        val request = CreateRiderRequest(userId)
        return ridersRepository.createRider(request)
    }
}
