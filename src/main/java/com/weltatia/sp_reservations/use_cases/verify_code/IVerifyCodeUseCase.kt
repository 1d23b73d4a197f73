/*
 * Declares a suspendable call exchanging a phone number and code for a token result.
 */
package com.weltatia.sp_reservations.use_cases.verify_code

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.TokenResponse

interface IVerifyCodeUseCase {

    suspend operator fun invoke(phoneNumber: String?, code: String): Resource<TokenResponse>

}
