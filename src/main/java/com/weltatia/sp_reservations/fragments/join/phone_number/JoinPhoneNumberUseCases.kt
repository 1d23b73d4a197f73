/*
 * Groups the use cases that the phone-number join view model calls.
 */
package com.weltatia.sp_reservations.fragments.join.phone_number

import com.weltatia.sp_reservations.use_cases.get_sms_code.IGetSmsCodeUseCase

data class JoinPhoneNumberUseCases(
    val getSmsCodeUseCase: IGetSmsCodeUseCase
)
