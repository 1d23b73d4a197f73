/*
 * Contract for requesting an SMS code for a nullable phone number, wrapped in a Resource.
 */
package com.weltatia.sp_reservations.use_cases.get_sms_code

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.SMSCodeResponse

interface IGetSmsCodeUseCase {
    suspend operator fun invoke(phoneNumber: String?): Resource<SMSCodeResponse>
}
