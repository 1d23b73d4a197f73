/*
 * Loads a photo file into a Bitmap turned upright by its EXIF orientation tag and wraps the
 * outcome in a Resource. It checks the file exists, reads the tag, maps it to an angle, decodes
 * the file and draws a rotated copy; any exception on the way becomes an Error carrying its
 * message.
 */
package com.weltatia.sp_reservations.use_cases.create_bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.weltatia.superreservations.repositories.resources.Resource
import java.io.File

class CreateBitmapUseCase(): ICreateBitmapUseCase {

    override fun invoke(photoPath: String): Resource<Bitmap> {
        return try {
            if (!File(photoPath).exists()) {
                return Resource.Error("Image file doesn't exist at path: $photoPath")
            }
            val exif = ExifInterface(photoPath)
            val orientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // Only the three pure rotations are handled; mirrored, transposed or missing tags give
            // 0 and the image stays as decoded. For ROTATE_90, a 4000x3000 decode comes back as a
            // 3000x4000 bitmap.
            val angle = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            val matrix = Matrix()
            matrix.setRotate(angle.toFloat())
            val decodedImage = BitmapFactory.decodeFile(photoPath)
            Resource.Success(
                Bitmap.createBitmap(
                    decodedImage,
                    0,
                    0,
                    decodedImage.width,
                    decodedImage.height,
                    matrix,
                    false
                )
            )
        } catch (exception: Exception) {
            Resource.Error(exception.message)
        }
    }

}
