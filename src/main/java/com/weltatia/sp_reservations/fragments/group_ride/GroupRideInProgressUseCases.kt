/*
 * Bundles the six use cases that GroupRideInProgressViewModel calls, so they arrive as one
 * constructor argument. They load the group reservation and its receipt, save that receipt, cache
 * excluded child rides, log analytics events and check whether avoid-fines education is required.
 */
package com.weltatia.sp_reservations.fragments.group_ride

import com.weltatia.sp_reservations.use_cases.cache_excluded_group_ride_reservations.ICacheExcludedGroupRideReservationsUseCase
import com.weltatia.sp_reservations.use_cases.get_avoid_fines_education_required.IGetAvoidFinesEducationRequiredUseCase
import com.weltatia.sp_reservations.use_cases.get_group_receipt.IGetGroupReceiptUseCase
import com.weltatia.sp_reservations.use_cases.get_group_reservation.IGetGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.save_group_receipt.ISaveGroupReceiptUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * Being a data class, two bundles that hold the same use case instances compare equal and print
 * their members.
 */
data class GroupRideInProgressUseCases(
    val getGroupReservationUseCase: IGetGroupReservationUseCase,
    val getGroupRideReceiptUseCase: IGetGroupReceiptUseCase,
    val saveGroupReceiptUseCase: ISaveGroupReceiptUseCase,
    val cacheExcludedGroupRideReservationsUseCase: ICacheExcludedGroupRideReservationsUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    val getAvoidFinesEducationRequired: IGetAvoidFinesEducationRequiredUseCase,
)
