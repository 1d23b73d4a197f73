/*
 * Creates the parking photo posting use case around the app's WorkManager instead of a
 * container-resolved dependency.
 */
package com.weltatia.sp_reservations.di

import androidx.work.WorkManager
import com.weltatia.sp_reservations.use_cases.post_parking_photo.IPostParkingPhotoUseCase
import com.weltatia.sp_reservations.use_cases.post_parking_photo.PostParkingPhotoUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PostParkingPhotoFactory :
    Function2<Scope, ParametersHolder, IPostParkingPhotoUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IPostParkingPhotoUseCase {
        // androidContext() throws unless Koin was started with an Android context;
        // WorkManager.getInstance returns the process-wide instance.
        return PostParkingPhotoUseCase(
            WorkManager.getInstance(scope.androidContext())
        )
    }
}
