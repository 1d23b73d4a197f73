/*
 * Builds the parking photo upload use case for Koin from four dependencies resolved from the
 * calling scope. Two of them are interfaces that other factories in this package produce: the
 * upload URL use case and the bitmap creation use case. The object store repository and the
 * analytics logging use case complete the set.
 */
package com.weltatia.sp_reservations.di

import com.weltatia.sp_reservations.repositories.any_object.IAnyObjectRepository
import com.weltatia.sp_reservations.use_cases.create_bitmap.ICreateBitmapUseCase
import com.weltatia.sp_reservations.use_cases.get_upload_parking_photo_url.IGetUploadParkingPhotoUrlUseCase
import com.weltatia.sp_reservations.use_cases.upload_parking_photo.IUploadParkingPhotoUseCase
import com.weltatia.sp_reservations.use_cases.upload_parking_photo.UploadParkingPhotoUseCase
import com.weltatia.superreservations.use_cases.log_analytics_event.ILogAnalyticsEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UploadParkingPhotoUseCaseFactory :
    Function2<Scope, ParametersHolder, IUploadParkingPhotoUseCase> {
    override fun invoke(
        factory: Scope,
        parameters: ParametersHolder,
    ): IUploadParkingPhotoUseCase {
        val anyObjectRepository: IAnyObjectRepository = factory.get()
        // Resolving these two use cases makes Koin build them first, together with their own
        // dependencies, so their definitions must be registered as well.
        val getUploadParkingPhotoUrlUseCase: IGetUploadParkingPhotoUrlUseCase = factory.get()
        val createBitmapUseCase: ICreateBitmapUseCase = factory.get()
        val logAnalyticsEventUseCase: ILogAnalyticsEventUseCase = factory.get()

        // The constructor's parameter names differ from the local names, anyRepository and
        // getParkingPhotoUrlUseCase; the named arguments keep each dependency matched to its
        // parameter.
        return UploadParkingPhotoUseCase(
            anyRepository = anyObjectRepository,
            getParkingPhotoUrlUseCase = getUploadParkingPhotoUrlUseCase,
            createBitmapUseCase = createBitmapUseCase,
            logAnalyticsEventUseCase = logAnalyticsEventUseCase
        )
    }
}
