/*
 * Decides whether the app must or should update by comparing its built-in version string with a
 * minimum and a recommended version. Those versions come from a remote config fetched through the
 * versions use case, or from preferences while the caching window is still open. The two
 * comparisons then yield a CheckVersionResult.
 */
package com.weltatia.sp_reservations.use_cases.check_for_updates

import com.weltatia.sp_reservations.use_cases.get_versions.IGetVersionsUseCase
import com.weltatia.sp_reservations.utils.Const
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.compareVersions
import com.weltatia.superreservations.repositories.resources.Resource
import java.util.Date

class CheckForUpdatesUseCase(
    private val prefsHelper: PreferencesHelper,
    private val getVersionsUseCase: IGetVersionsUseCase,
) : ICheckForUpdatesUseCase {

    override suspend operator fun invoke(): Resource<CheckVersionResult> {
        // The stored current fleet is cleared first on every check, so it is cleared even when the
        // fetch fails.
        prefsHelper.setCurrentFleet(null)

        // Both versions stay at 0.0.0 when the fetch returns no data or preferences hold no value.
        var minimumVersion = "0.0.0"
        var recommendedVersion = "0.0.0"

        // Versions cached less than a day ago are reused instead of fetched again
        if (Date().time - Const.TIME_BETWEEN_GETTING_UPDATE_VERSIONS > prefsHelper.getGettingVersionsForUpdateTime()) {
            // A fetch error ends the check at once and is returned with its error body and
            // exception.
            when (val versions = getVersionsUseCase.invoke("https://cdn.example/production/config.json")) {
                is Resource.Error -> return Resource.Error(versions.errorBodyString, exception = versions.exception)
                else -> {
                    val data = versions.data
                    if (data != null) {
                        minimumVersion = data.android.minimumVersion
                        recommendedVersion = data.android.recommendedVersion
                    }
                }
            }
        } else {
            minimumVersion = prefsHelper.getMinimumVersion() ?: minimumVersion
            recommendedVersion = prefsHelper.getRecommendedVersion() ?: recommendedVersion
        }

        return when {
            compareVersions("7.0.6", minimumVersion) -> Resource.Success(CheckVersionResult(forceUpdate = true))
            else -> Resource.Success(
                CheckVersionResult(
                    askForUpdate = compareVersions(
                        "7.0.6",
                        recommendedVersion,
                    )
                )
            )
        }
    }

}
