/*
 * Requests an SMS login code after reducing the number to digits and plus signs. The request is
 * signed with a SHA-256 digest. Errors are logged as analytics events and returned. On success,
 * the HTTP status sets the first-user flag. A null number returns an error without any network
 * call.
 */
package com.weltatia.sp_reservations.use_cases.get_sms_code

import com.weltatia.sp_reservations.repositories.sms_codes.ISmsCodesRepository
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.sp_reservations.utils.braze.IBrazeHelper
import com.weltatia.superreservations.extensions.sha256
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.GetSMSCodeRequest
import com.weltatia.superreservations.response.SMSCodeResponse
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

class GetSmsCodeUseCase(private val smsCodesRepository: ISmsCodesRepository,
                        val prefsHelper: PreferencesHelper,
                        private val brazeHelper: IBrazeHelper,
                        val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase
) : IGetSmsCodeUseCase {

    override suspend operator fun invoke(phoneNumber: String?): Resource<SMSCodeResponse> {
        phoneNumber?.let {
            // For example, "+1 (555) 010-0199" becomes "+15550100199".
            val replacedNumber = it.filter { c -> c.isDigit() || c == '+' }
            // Unix seconds; the same value feeds both the digest and the repository call, so the
            // two match.
            val time = System.currentTimeMillis() / 1000

            // Request is signed with a digest of salt, timestamp and number
            val string = "YOUR_DIGEST_SALT:$time:$replacedNumber"
            val authorization = "Digest ${string.sha256()}"

            val request = GetSMSCodeRequest(replacedNumber)

            val response =
                smsCodesRepository.getSMSCode(time, authorization, request)

            if (response is Resource.Error) {
                // A 403 is logged as a device-limit event, and every other error uses the generic
                // send-code event.
                val pushEvent = if (response.httpCode == 403) {
                    "device_limiting_login_alert"
                } else {
                    "send_code_on_phone_number_error"
                }
                logAnalyticsEventUseCase(pushEvent)


                return response
            }

            // Only status 201 marks a first user; any other success stores false, overwriting an
            // earlier true.
            val isFirstUser = response.httpCode == 201
            prefsHelper.setFirstUser(isFirstUser)
            if (isFirstUser) {
                brazeHelper.logEvent("sign_up_completed")
            }
            return response
        } ?: return Resource.Error(
            "Phone number can't be null!",
            null,
            IllegalArgumentException("Phone number can't be null!")
        )
    }
}
