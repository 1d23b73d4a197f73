/*
 * Bundles the fleet, scooter-by-location, rate-plan-details and cached-rider use cases into one
 * immutable value, so they can be handed on as a single dependency; it holds no logic and needs no
 * call order.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_fleet.IGetFleetUseCase
import com.weltatia.sp_reservations.use_cases.get_rate_plan_details.IGetRatePlanDetailsUseCase
import com.weltatia.sp_reservations.use_cases.get_scooter_by_location.IGetScooterByLocationUseCase

/**
 * As a data class, equals, hashCode, toString and copy are built from the four properties; each is
 * a non-null val that must be supplied at construction.
 */
data class GoogleMapManagerUseCases(
    val getFleetUseCase: IGetFleetUseCase,
    val getScooterByLocationUseCase: IGetScooterByLocationUseCase,
    val getRatePlanDetailsUseCase: IGetRatePlanDetailsUseCase,
    val getCachedRider: IGetCachedRiderUseCase
)
