/*
 * Sends a push token update through AuthApi and wraps the outcome in a Resource. BaseRepository is
 * given Unit as its type argument, so the Resource carries no data on success. Any Exception
 * becomes a failure Resource.
 */
package com.weltatia.sp_reservations.repositories.no_content

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.UpdatePushTokenRequest
import com.weltatia.superreservations.services.AuthApi

class NoContentRepository(
    val authApi: AuthApi
) : BaseRepository<Unit>(), INoContentRepository {
    override suspend fun updatePushToken(request: UpdatePushTokenRequest): Resource<Unit> {
        return try {
            val response = authApi.updatePushToken(request)
            getResourceResult(response)
        } catch (exception: Exception) {
            getResourceFailure(exception)
        }
    }
}
