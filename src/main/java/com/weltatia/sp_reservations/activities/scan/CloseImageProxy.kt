/*
 * Wraps an image proxy in a no-argument function whose call closes that proxy.
 */
package com.weltatia.sp_reservations.activities.scan

import androidx.camera.core.ImageProxy

class CloseImageProxy(private val imageProxy: ImageProxy) : () -> Unit {

    fun closeImageProxy() {
        imageProxy.close()
    }

    override fun invoke() {
        closeImageProxy()
    }
}
