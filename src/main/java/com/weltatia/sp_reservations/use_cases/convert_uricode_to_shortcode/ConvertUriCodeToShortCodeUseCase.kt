/*
 * Forwards a URI code to the short-code repository and returns its Resource untouched, with no
 * validation, mapping or error handling of its own, so failures arrive however the repository
 * reports them.
 */
package com.weltatia.sp_reservations.use_cases.convert_uricode_to_shortcode

import com.weltatia.sp_reservations.repositories.shortcode.IShortCodesRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ShortCodeResponse

class ConvertUriCodeToShortCodeUseCase(
    private val shortcodeRepository: IShortCodesRepository
) : IConvertUriCodeToShortCodeUseCase {
    override suspend operator fun invoke(
        uriCode: String,
    ): Resource<ShortCodeResponse> {
        return shortcodeRepository.convertUricodetoShortcode(
            uricode = uriCode
        )
    }
}
