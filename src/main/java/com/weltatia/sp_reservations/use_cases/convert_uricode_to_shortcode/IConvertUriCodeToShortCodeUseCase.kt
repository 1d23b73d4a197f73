/*
 * Contract for turning a URI code into a ShortCodeResponse, suspending until the Resource is
 * ready.
 */
package com.weltatia.sp_reservations.use_cases.convert_uricode_to_shortcode

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ShortCodeResponse

interface IConvertUriCodeToShortCodeUseCase {
    suspend operator fun invoke(
        uriCode: String,
    ): Resource<ShortCodeResponse>
}
