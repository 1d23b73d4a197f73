/*
 * Fetches version data from the repository and, when asked, stores the Android minimum and
 * recommended versions and the fetch time in preferences. The repository result is returned
 * unchanged either way.
 */
package com.weltatia.sp_reservations.use_cases.get_versions

import com.weltatia.sp_reservations.repositories.versions.IVersionsRepository
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.VersionsResponse

class GetVersionsUseCase(
    private val versionsRepository: IVersionsRepository,
    val prefsHelper: PreferencesHelper
) : IGetVersionsUseCase {
    override suspend operator fun invoke(url: String, checkVersion: Boolean): Resource<VersionsResponse> {
        return versionsRepository.getVersions(url).apply {
            // A failure, a null payload or checkVersion set to false leaves preferences untouched,
            // and apply still hands back the same resource.
            if (this is Resource.Success && checkVersion) {
                this.data?.let {
                    prefsHelper.setMinimumVersion(it.android.minimumVersion)
                    prefsHelper.setRecommendedVersion(it.android.recommendedVersion)
                    prefsHelper.setGettingVersionsForUpdateTime(System.currentTimeMillis())
                }
            }
        }
    }
}
