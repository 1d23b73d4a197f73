/*
 * Contract for loading a rate plan by an optional id, as a Resource of RatePlan.
 */
package com.weltatia.sp_reservations.use_cases.get_rate_plan_details

import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.RatePlan

interface IGetRatePlanDetailsUseCase {
    suspend operator fun invoke(ratePlanId: String?): Resource<RatePlan>
}
