/*
 * Declares the contract for fetching version information from a URL, wrapped in a Resource.
 */
package com.weltatia.sp_reservations.repositories.versions

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.VersionsResponse

interface IVersionsRepository {
    suspend fun getVersions(url: String): Resource<VersionsResponse>
}
