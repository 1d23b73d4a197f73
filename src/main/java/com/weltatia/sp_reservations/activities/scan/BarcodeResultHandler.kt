/*
 * Takes the barcodes detected in one camera frame and sends the first one's raw value to the view
 * model for validation. It passes along the frame and a callback that closes the image proxy.
 */
package com.weltatia.sp_reservations.activities.scan

import android.media.Image

import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.common.Barcode

class BarcodeResultHandler(
    private val activity: ScanActivity,
    private val imageProxy: ImageProxy,
    private val image: Image
): (List<Barcode>) -> Unit {
    override fun invoke(
        barcodes: List<Barcode>
    ) {
        // Only the first barcode is used; any others in the same frame are ignored.
        if (barcodes.isNotEmpty() && barcodes.first().rawValue != null) {
            barcodes.first().rawValue?.let { rawValue ->
                activity.mViewModel.validateQrCode(rawValue, image, CloseImageProxy(imageProxy))
            }
        } else {
            // No readable QR code in this frame: set the scanner lock and release the image
            activity.scannerLock = true
            imageProxy.close()
        }
    }
}
