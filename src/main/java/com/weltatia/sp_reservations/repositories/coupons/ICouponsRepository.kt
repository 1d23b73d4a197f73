package com.weltatia.sp_reservations.repositories.coupons

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AddCouponRequest
import com.weltatia.superreservations.response.Coupon

/**
 * Failures come back inside the Resource. CouponsRepository turns any Exception from the API call
 * into it instead of throwing.
 */
interface ICouponsRepository {

    /**
     * Posts a coupon against a rider.
     *
     * @param riderId Id of the rider the coupon is posted against
     * @param addCouponRequest Coupon params to be posted against a rider
     */
    suspend fun postCoupon(riderId: String, addCouponRequest: AddCouponRequest): Resource<Coupon>
}
