/*
 * Resolves the cached rider id first and, unless that lookup fails, posts the coupon code and
 * fleet id to the coupons repository for that rider.
 */
package com.weltatia.sp_reservations.use_cases.post_coupon

import com.weltatia.sp_reservations.repositories.coupons.ICouponsRepository
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.request.AddCouponRequest
import com.weltatia.superreservations.response.Coupon

class PostCouponUseCase(
    private val couponsRepository: ICouponsRepository,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase
) : IPostCouponUseCase {
    /**
     * Any lookup result other than Resource.Error counts as success, so its data must be non-null
     * or the !! throws. A lookup error is re-wrapped keeping only its message, and the
     * repository's result is returned unchanged.
     */
    override suspend operator fun invoke(
        couponCode: String,
        fleetId: String?
    ): Resource<Coupon> =
        when (val riderId = getCachedRiderIdUseCase()) {
            is Resource.Error -> Resource.Error(errorBodyString = riderId.message)
            else -> couponsRepository.postCoupon(
                riderId = riderId.data!!,
                addCouponRequest = AddCouponRequest(
                    couponCode = couponCode,
                    fleetId = fleetId
                )
            )
        }
}
