/*
 * Posts a coupon for a rider to the vehicles API and wraps the response in a Resource using
 * helpers inherited from BaseRepository.
 */
package com.weltatia.sp_reservations.repositories.coupons

import com.weltatia.superreservations.repositories.BaseRepository
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AddCouponRequest
import com.weltatia.superreservations.response.Coupon
import com.weltatia.superreservations.services.VehiclesApi

class CouponsRepository(val vehiclesApi: VehiclesApi) : ICouponsRepository,
    BaseRepository<Coupon>() {

    override suspend fun postCoupon(
        riderId: String,
        addCouponRequest: AddCouponRequest
    ): Resource<Coupon> {
        return try {
            val apiResponse = vehiclesApi.postCoupon(riderId, addCouponRequest)
            getResourceResult(apiResponse)
        } catch (ex: Exception) {
            // Any exception from the API call is returned as a failure Resource, so callers get a
            // value instead of a thrown exception.
            getResourceFailure(ex)
        }
    }
}
