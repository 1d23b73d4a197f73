/*
 * Groups the analytics-logging, move-map-when-loaded, camera-bounds and parking-education-config
 * use cases into one immutable holder passed as a single dependency; it runs nothing itself.
 */
package com.weltatia.sp_reservations.views_utils.google_map

import com.weltatia.sp_reservations.use_cases.get_camera_bounds.IGetCameraBoundsUseCase
import com.weltatia.sp_reservations.use_cases.get_parking_education_config_enabled.IGetParkingEducationConfigEnabledUseCase
import com.weltatia.sp_reservations.use_cases.move_map_when_loaded.IMoveMapWhenLoadedUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * All four properties are non-null vals fixed at construction; copy() can replace one, such as
 * swapping in a test double for logging, while keeping the other three unchanged.
 */
data class MapManagerUseCases(
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    val moveMapWhenLoadedUseCase: IMoveMapWhenLoadedUseCase,
    val getCameraBoundsUseCase: IGetCameraBoundsUseCase,
    val getParkingEducationConfigEnabledUseCase: IGetParkingEducationConfigEnabledUseCase
)
