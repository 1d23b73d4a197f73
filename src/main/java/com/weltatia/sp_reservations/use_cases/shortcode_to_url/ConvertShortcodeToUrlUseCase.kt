/*
 * Builds a vehicle info URL by appending the shortcode to a fixed base path, always returning
 * Success.
 */
package com.weltatia.sp_reservations.use_cases.shortcode_to_url

import com.weltatia.superreservations.repositories.resources.Resource

class ConvertShortcodeToUrlUseCase : IConvertShortcodeToUrlUseCase {

    override fun invoke(shortcode: String): Resource<String> {
        // Even an empty shortcode yields Success.
        return Resource.Success("https://api.fleet.example/vehicle-api/short-codes/$shortcode")
    }
}
