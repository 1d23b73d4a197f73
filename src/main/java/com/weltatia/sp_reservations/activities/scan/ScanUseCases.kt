package com.weltatia.sp_reservations.activities.scan

import com.weltatia.sp_reservations.use_cases.add_reservation_to_group.IAddReservationToGroupUseCase
import com.weltatia.sp_reservations.use_cases.cancel_unknown_group_reservation.ICancelGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.convert_uricode_to_shortcode.IConvertUriCodeToShortCodeUseCase
import com.weltatia.sp_reservations.use_cases.create_group_reservation.ICreateGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.create_reservation.ICreateReservationUseCase
import com.weltatia.sp_reservations.use_cases.create_trip_validation.ICreateReservationValidationUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider.IGetCachedRiderUseCase
import com.weltatia.sp_reservations.use_cases.get_cached_rider_id.IGetCachedRiderIdUseCase
import com.weltatia.sp_reservations.use_cases.get_group_reservation.IGetGroupReservationUseCase
import com.weltatia.sp_reservations.use_cases.get_packet.IGetPacketUseCase
import com.weltatia.sp_reservations.use_cases.get_packet_screen.IGetPacketDocsScreenUseCase
import com.weltatia.sp_reservations.use_cases.get_rider.IGetRiderUseCase
import com.weltatia.sp_reservations.use_cases.update_cached_rider.IUpdateCachedRiderUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase

/**
 * Convenience data class to hold the use cases of the scan screen.
 */
data class ScanUseCases(
    val convertUriCodeToShortCodeUseCase: IConvertUriCodeToShortCodeUseCase,
    val getCachedRiderIdUseCase: IGetCachedRiderIdUseCase,
    val getCachedRiderUseCase: IGetCachedRiderUseCase,
    val getRiderUseCase: IGetRiderUseCase,
    val createReservationUseCase: ICreateReservationUseCase,
    val getPacketInfoUseCase: IGetPacketUseCase,
    val getPacketDocsScreenUseCase: IGetPacketDocsScreenUseCase,
    val createGroupReservationUseCase: ICreateGroupReservationUseCase,
    val addReservationToGroupUseCase: IAddReservationToGroupUseCase,
    val createReservationValidationUseCase: ICreateReservationValidationUseCase,
    val getGroupReservationUseCase: IGetGroupReservationUseCase,
    val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase,
    val cancelGroupReservationUseCase: ICancelGroupReservationUseCase,
    val updateCachedRiderUseCase: IUpdateCachedRiderUseCase,
)
