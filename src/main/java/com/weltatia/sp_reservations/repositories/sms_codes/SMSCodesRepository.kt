/*
 * Implements ISmsCodesRepository by passing all three arguments unchanged to AuthApi.getSMSCode
 * and wrapping the response with the BaseRepository helpers.
 */
package com.weltatia.sp_reservations.repositories.sms_codes

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.GetSMSCodeRequest
import com.weltatia.superreservations.response.SMSCodeResponse
import com.weltatia.superreservations.services.AuthApi

class SMSCodesRepository( val authApi: AuthApi ) : BaseRepository<SMSCodeResponse>(), ISmsCodesRepository {

    override suspend fun getSMSCode(timestamp:Long, authorization:String, getSMSCodeRequest: GetSMSCodeRequest): Resource<SMSCodeResponse> =
        try {
            getResourceResult(authApi.getSMSCode(timestamp, authorization, getSMSCodeRequest))
        }
        catch (exception: Exception){
            getResourceFailure(exception)
        }
}
