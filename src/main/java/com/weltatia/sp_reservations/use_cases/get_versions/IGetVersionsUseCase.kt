/*
 * Contract for fetching version data; a caller that omits checkVersion gets true, so preferences
 * are updated by default.
 */
package com.weltatia.sp_reservations.use_cases.get_versions

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.VersionsResponse

interface IGetVersionsUseCase {
    suspend operator fun invoke(url: String, checkVersion: Boolean = true): Resource<VersionsResponse>
}
