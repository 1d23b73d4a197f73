/*
 * Reads the user id from TokenStorage, returning Success when it is non-null and an Error
 * otherwise.
 */
package com.weltatia.sp_reservations.use_cases.get_cached_user_id

import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource

class GetCachedUserIdUseCase(
    val tokenStorage: TokenStorage
) : IGetCachedUserIdUseCase {
    override operator fun invoke(): Resource<String> = tokenStorage.userId?.let {
        Resource.Success(it)
    } ?: Resource.Error("User Id not found")
}
