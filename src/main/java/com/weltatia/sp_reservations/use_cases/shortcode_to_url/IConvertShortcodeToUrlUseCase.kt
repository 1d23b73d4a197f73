package com.weltatia.sp_reservations.use_cases.shortcode_to_url

import com.weltatia.superreservations.repositories.resources.Resource

/**
 * Only builds the vehicle info URL; fetching it is left to the caller.
 */
interface IConvertShortcodeToUrlUseCase {

    /**
     * * Convert short code to url for vehicle info
     *
     * @param shortcode String short code.
     * @return [Resource.Success] with the vehicle info url
     *
     * */
    operator fun invoke(shortcode: String): Resource<String>
}
