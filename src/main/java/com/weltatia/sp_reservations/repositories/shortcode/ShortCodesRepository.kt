/*
 * Implements IShortCodesRepository by forwarding the uricode unchanged to VehiclesApi and wrapping
 * the outcome in a Resource through the BaseRepository helpers.
 */
package com.weltatia.sp_reservations.repositories.shortcode

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.ShortCodeResponse
import com.weltatia.superreservations.services.VehiclesApi

class ShortCodesRepository( val vehiclesApi: VehiclesApi ) : BaseRepository<ShortCodeResponse>(),
    IShortCodesRepository {
    override suspend fun convertUricodetoShortcode(uricode:String): Resource<ShortCodeResponse> =
        try {
            getResourceResult(vehiclesApi.convertUricodetoShortcode(uricode))
        }
        catch (exception: Exception){
            getResourceFailure(exception)
        }
}
