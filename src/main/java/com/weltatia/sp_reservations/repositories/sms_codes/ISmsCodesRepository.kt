/*
 * Declares the suspend contract for requesting an SMS code from a timestamp, an authorization
 * string and a GetSMSCodeRequest, with the answer wrapped in a Resource.
 */
package com.weltatia.sp_reservations.repositories.sms_codes

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.GetSMSCodeRequest
import com.weltatia.superreservations.response.SMSCodeResponse

interface ISmsCodesRepository {

    suspend fun getSMSCode(timestamp: Long, authorization: String, getSMSCodeRequest: GetSMSCodeRequest) : Resource<SMSCodeResponse>

}
