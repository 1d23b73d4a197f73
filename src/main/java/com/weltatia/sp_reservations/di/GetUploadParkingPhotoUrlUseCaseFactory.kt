/*
 * Builds the use case that obtains a parking photo upload URL. It resolves the parking photos
 * repository and the analytics logging use case from the calling scope. The upload use case
 * factory in this package also requests this interface from the scope.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.parking_photos.IParkingPhotosRepository
import com.weltatia.sp_reservations.use_cases.get_upload_parking_photo_url.GetUploadParkingPhotoUrlUseCase
import com.weltatia.sp_reservations.use_cases.get_upload_parking_photo_url.IGetUploadParkingPhotoUrlUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetUploadParkingPhotoUrlUseCaseFactory :
    Function2<Scope, ParametersHolder, IGetUploadParkingPhotoUrlUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IGetUploadParkingPhotoUrlUseCase {
        // The ParametersHolder is ignored, so nothing the caller supplies changes how this use
        // case is wired.
        val parkingPhotosRepository: IParkingPhotosRepository = factory.get()
        val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase = factory.get()

        return GetUploadParkingPhotoUrlUseCase(
            parkingPhotosRepository = parkingPhotosRepository,
            logAnalyticsEventUseCase = logAnalyticsEventUseCase
        )
    }
}
