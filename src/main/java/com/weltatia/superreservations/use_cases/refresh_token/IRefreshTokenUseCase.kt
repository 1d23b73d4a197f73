/*
 * Declares a suspending refresh of the stored tokens, returning the outcome wrapped in a Resource.
 */
package com.weltatia.superreservations.use_cases.refresh_token

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.TokenResponse

interface IRefreshTokenUseCase {
    suspend operator fun invoke(): Resource<TokenResponse>
}
