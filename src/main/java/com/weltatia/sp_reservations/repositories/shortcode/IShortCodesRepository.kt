/*
 * Declares the suspend contract for turning a uricode into a ShortCodeResponse, delivered wrapped
 * in a Resource.
 */
package com.weltatia.sp_reservations.repositories.shortcode

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ShortCodeResponse

interface IShortCodesRepository {

    suspend fun convertUricodetoShortcode(uricode:String): Resource<ShortCodeResponse>

}
