package com.weltatia.sp_reservations.repositories.rate_plans

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.RatePlan

interface IRatePlansRepository {

    /**
     * This is a var, so callers can switch caching on or off at runtime.
     */
    var isCacheEnabled: Boolean

    /** Get rate plan details
     *
     *  @param [ratePlanId] : The rate plan id.
     */
    suspend fun getRatePlanDetails(ratePlanId: String): Resource<RatePlan>
}
