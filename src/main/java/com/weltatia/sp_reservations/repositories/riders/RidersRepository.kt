/*
 * Implements rider access by wrapping VehiclesApi calls in Resource results and keeping the latest
 * rider as JSON in preferences. Each remote method catches any exception and hands it to the
 * base-class failure helper instead of throwing. The cache is keyed by user id: updateCachedRider
 * writes under the id it is given, while getCachedRider reads under tokenStorage.userId, so a
 * cached rider is found again only when both ids match.
 */
package com.weltatia.sp_reservations.repositories.riders

import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.CreateRiderRequest
import com.weltatia.superreservations.request.SignUpFleetRequest
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.services.VehiclesApi
import com.weltatia.superreservations.utils.parseError

import okhttp3.ResponseBody

class RidersRepository(
    val vehiclesApi: VehiclesApi,
    val tokenStorage: TokenStorage,
    val prefsHelper: PreferencesHelper
) : BaseRepository<Rider>(), IRidersRepository {

    override suspend fun getRider(id: String): Resource<ResponseBody> {
        return try {
            getResourceResult(vehiclesApi.getRider(id))
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override suspend fun getRiderByExternalId(userId: String): Resource<Rider> {
        return try {
            val response = vehiclesApi.getRiderByExternalId(userId)

            if (response.isSuccessful) {
                // A successful response with a null body or empty results falls through to the
                // "Rider not found" error below; otherwise the first result is returned and any
                // further matches are ignored.
                if (response.body()?.results?.isNotEmpty() == true){
                    return Resource.Success(response.body()?.results?.first(), null)
                }

            } else {
                // A response that is not successful becomes an error built from the parsed error
                // body text.
                return Resource.Error(parseError(response.errorBody()?.string()))
            }

            return Resource.Error("Rider not found")

        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override suspend fun createRider(request: CreateRiderRequest): Resource<Rider> {
        return try {
            getResourceResult(vehiclesApi.createRider(request))
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override suspend fun updateSignUpFleet(riderId: String, signUpFleetRequest: SignUpFleetRequest): Resource<Rider> {
        return try {
            getResourceResult(vehiclesApi.updateSignUpFleet(riderId, signUpFleetRequest))
        } catch (e: Exception) {
            getResourceFailure(e)
        }
    }

    override fun getCachedRider(): Resource<Rider> {
        // Without a stored user id there is no cache key, so the lookup stops here.
        val userId = tokenStorage.userId ?: return Resource.Error("User Id not found")
        val riderJson = prefsHelper.getLatestRider(userId)

        if (riderJson != null) {
            return Resource.Success(Rider.fromJson(riderJson))
        }

        return Resource.Error("Rider not found")
    }

    override fun updateCachedRider(rider: Rider, userId: String) {
        prefsHelper.setLatestRider(Rider.toJson(rider), userId)
        // Currency is stored only when the wallet and its currency are both present, so a null
        // leaves the previous value in place.
        rider.wallet?.currency?.let { currency ->
            prefsHelper.setWalletCurrency(currency)
        }

        // The preferred payment provider is overwritten only when the latest payment method is
        // explicitly active; null or false leaves the stored preference unchanged.
        rider.latestPaymentMethod?.let { paymentMethod ->
            if (paymentMethod.active == true){
                prefsHelper.preferredPaymentProvider = rider.preferredPaymentProvider
            }
        }
    }
}
