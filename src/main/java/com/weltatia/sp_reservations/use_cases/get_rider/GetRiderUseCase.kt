/*
 * Loads the signed-in rider by reading the user id from token storage, fetching the rider's raw
 * response body, parsing it as JSON into a Rider and passing that to the cached-rider updater,
 * whose result is returned. After the user id check, every failure path goes through returnError,
 * which logs an analytics event and builds a new Error from the failing resource.
 */
package com.weltatia.sp_reservations.use_cases.get_rider

import com.google.gson.JsonSyntaxException
import com.weltatia.sp_reservations.repositories.riders.IRidersRepository
import com.weltatia.sp_reservations.use_cases.update_cached_rider.IUpdateCachedRiderUseCase
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.handlers.TokenStorage
import com.weltatia.superreservations.log.logDebug
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Rider
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import okhttp3.ResponseBody

class GetRiderUseCase(
    private val ridersRepository: IRidersRepository,
    private val updateCachedRiderUseCase: IUpdateCachedRiderUseCase,
    val prefsHelper: PreferencesHelper,
    val tokenStorage: TokenStorage,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IGetRiderUseCase {
    
    override suspend operator fun invoke(): Resource<Rider> {
        
        val userId = tokenStorage.userId
        if (userId == null)
            // A missing user id returns at once, without any analytics event.
            return Resource.Error<Rider>("User Id not found")
        
        val riderResult = ridersRepository.getRider(userId)
        
        if (riderResult is Resource.Error) {
            return returnError(riderResult)
        }
        
        val riderBody = (riderResult.data as ResponseBody?) ?: return returnError(riderResult)
        
        // string() consumes the OkHttp body stream, so it is read only once here.
        val riderString = riderBody.string()
        riderString ?: return returnError(riderResult)
        
        try {
            val cachedRider = Rider.fromJson(riderString) ?: return returnError(riderResult)
            val updateResult = updateCachedRiderUseCase.invoke(cachedRider)
            return if (updateResult is Resource.Error)
                returnError(updateResult) else updateResult
        } catch (e: JsonSyntaxException) {
            // Malformed JSON is logged at debug level, then falls through to the error return
            // below.
            logDebug(this, e.message)
            // Nothing cached
        }
        return returnError(riderResult)
    }
    
    /**
     * The new Error keeps the error body and exception, while the message is sent only to the
     * analytics event.
     */
    private fun returnError(resource: Resource<*>): Resource.Error<Rider> {
        val eventName = "get_reservation_rider_error"
        logAnalyticsEventUseCase.invoke(eventName, null, resource.message)
        return Resource.Error(
            errorBodyString = resource.errorBodyString,
            exception = resource.exception
        )
    }
    
}
