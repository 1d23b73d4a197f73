/*
 * Resolves the current rider by looking it up under the stored user id. It falls back to creating
 * a rider when no id is stored or the lookup fails. A successful rider that has a URL is cached in
 * preferences under that id.
 */
package com.weltatia.sp_reservations.use_cases.get_rider_by_external_id

import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.use_cases.create_rider.ICreateRiderUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider

class GetRiderByExternalIdUseCase(private val ridersRepository: IRidersRepository,
                                  val prefsHelper: PreferencesHelper,
                                  val tokenStorage: TokenStorage,
                                  val createRiderUseCase: ICreateRiderUseCase
) : IGetRiderByExternalIdUseCase {

    override suspend operator fun invoke(): Resource<Rider> {
        // With no stored user id, the created rider is returned directly and is never cached,
        // because there is no id to key it by.
        val sub = tokenStorage.userId ?: return createRiderUseCase()
        var response = ridersRepository.getRiderByExternalId(sub)
        if (response is Resource.Error) {
            // Any lookup error triggers creation, not only a missing rider, and the creation
            // result replaces the error.
            response = createRiderUseCase()
        }
        if (response is Resource.Success) {
            onSuccess(response.data, sub)
        }
        return response
    }

    // Caches the rider only once it carries a URL
    private fun onSuccess(
        rider: Rider?,
        sub: String
    ) {
        // Null data or a null or empty URL skips caching, but the response is still returned
        // unchanged.
        if (rider != null) {
            if (!rider.url.isNullOrEmpty()) {
                prefsHelper.setLatestRider(Rider.toJson(rider), sub)
            }
        }
    }


}
