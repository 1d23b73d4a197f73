/*
 * Not suspending, so the file read and decode run on the caller's thread.
 */
package com.weltatia.sp_reservations.use_cases.create_bitmap

import android.graphics.Bitmap
import com.weltatia.superreservations.repositories.resources.Resource

interface ICreateBitmapUseCase {
    operator fun invoke(photoPath: String): Resource<Bitmap>
}
