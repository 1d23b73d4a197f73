/*
 * Fetches version information through ExternalApi and wraps the outcome in a Resource, so callers
 * receive either Success or Error instead of a thrown exception.
 */
package com.weltatia.sp_reservations.repositories.versions

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.VersionsResponse
import com.weltatia.superreservations.services.ExternalApi

class VersionsRepository(private val externalApi: ExternalApi) : BaseRepository<VersionsResponse>(),
  IVersionsRepository {

    override suspend fun getVersions(url: String): Resource<VersionsResponse> {
        return try {
            val response = externalApi.getVersions(url)
            Resource.Success(response)
        } catch (e: Exception) {
            // Any Exception from the call becomes Error, carrying its message, which may be null,
            // together with the exception itself.
            Resource.Error(e.message, exception = e)
        }
    }
}
