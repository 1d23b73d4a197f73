/*
 * Declares the suspending call that posts a coupon code, with an optional fleet id, for the
 * current rider.
 */
package com.weltatia.sp_reservations.use_cases.post_coupon

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.Coupon

/**
 * Post coupon code
 */
interface IPostCouponUseCase {
    suspend operator fun invoke(
        couponCode: String,
        fleetId: String?
    ): Resource<Coupon>
}
