/*
 * Declares the Koin bindings for the scan screen: two view models, a bundle of use cases and a
 * bitmap processor. ScanViewModel pulls the bundle and the bitmap processor from this module. Its
 * InternetHandler, and every use case inside the bundle, must be bound in another loaded module.
 * If any of those bindings is missing, Koin fails at runtime when the view model is first
 * requested.
 */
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
import com.weltatia.sp_reservations.utils.InternetHandler
import com.weltatia.sp_reservations.utils.bitmap.BitmapProcessor
import com.weltatia.sp_reservations.utils.bitmap.BitmapProcessorImpl
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The module takes effect only after it is passed to Koin at startup alongside the modules that
 * bind the use cases.
 */
val scanModule = module {
	// Koin ties each instance to the Android ViewModel lifecycle, so it survives configuration
	// changes.
	viewModel {
		ScanViewModel(
			get<ScanUseCases>(),
			get<BitmapProcessor>(),
			get<InternetHandler>()
		)
	}
	// Needs only the network helper, so it does not depend on the use-case bundle.
	viewModel { SharedScanViewModel(get<InternetHandler>()) }
	
	// A factory builds a fresh bundle on each resolution; the arguments are positional and must
	// stay in the ScanUseCases constructor's order.
	factory {
		ScanUseCases(
			get<IConvertUriCodeToShortCodeUseCase>(),
			get<IGetCachedRiderIdUseCase>(),
			get<IGetCachedRiderUseCase>(),
			get<IGetRiderUseCase>(),
			get<ICreateReservationUseCase>(),
			get<IGetPacketUseCase>(),
			get<IGetPacketDocsScreenUseCase>(),
			get<ICreateGroupReservationUseCase>(),
			get<IAddReservationToGroupUseCase>(),
			get<ICreateReservationValidationUseCase>(),
			get<IGetGroupReservationUseCase>(),
			get<ILogAnalyticsEventUseCase>(),
			get<ICancelGroupReservationUseCase>(),
			get<IUpdateCachedRiderUseCase>()
		)
	}
	
	// Bound by interface so consumers request BitmapProcessor; a new instance is created per
	// injection.
	factory<BitmapProcessor> {
		BitmapProcessorImpl()
	}
}
