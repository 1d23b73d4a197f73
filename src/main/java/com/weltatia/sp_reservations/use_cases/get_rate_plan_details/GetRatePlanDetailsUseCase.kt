/*
 * Fetches rate plan details by id through a repository that has caching switched on when this
 * class is constructed. On success it copies the plan's payment providers into preferences and
 * returns the same resource. On error it raises a get_rate_plan_error analytics event. Any other
 * result is passed through unchanged.
 */
package com.weltatia.sp_reservations.use_cases.get_rate_plan_details

import com.weltatia.sp_reservations.repositories.rate_plans.IRatePlansRepository
import com.weltatia.sp_reservations.utils.PreferencesHelper
import com.weltatia.superreservations.repositories.resources.Resource
import com.weltatia.superreservations.response.RatePlan
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * Caches rate plan info in-app.
 */
class GetRatePlanDetailsUseCase(
    private val ratePlansRepository: IRatePlansRepository,
    val prefsHelper: PreferencesHelper,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
) : IGetRatePlanDetailsUseCase {

    init {
        // This runs in init, so caching is already enabled before the first invoke.
        ratePlansRepository.isCacheEnabled = true
    }

    override suspend operator fun invoke(ratePlanId: String?): Resource<RatePlan> {
        // A null id returns an Error without calling the repository.
        ratePlanId
            ?: return Resource.Error("Rate plan id cannot be null")
        return when (val resource = ratePlansRepository.getRatePlanDetails(ratePlanId)) {
            is Resource.Success -> {
                // Success with null data leaves the stored payment providers untouched.
                resource.data?.let { prefsHelper.fleetPaymentProviders = it.paymentProviders }
                resource
            }
            is Resource.Error -> {
                logAnalyticsEventUseCase(
                    "get_rate_plan_error",
                    resource.getLocalError(),
                    resource.getBackendError(),
                )
                resource
            }
            is Resource.Other -> resource
        }
    }
}
