/*
 * Copies the bytes of an Image's first plane into a file on whatever thread runs it, then reports
 * the file's absolute path to the listener.
 */
package com.weltatia.sp_reservations.utils

import android.media.Image
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageSaver internal constructor(private val image: Image, private val file: File, private val iSaveImageListener: ISaveImageListener) : Runnable {

    companion object {
        private var TAG = "ImageSaver"
    }

    interface ISaveImageListener{
        fun imageSaved(path:String){}
    }

    override fun run() {
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        var output: FileOutputStream? = null
        try {
            output = FileOutputStream(file)
            output.write(bytes)
        } catch (e: IOException) {
            Log.e(TAG, e.toString())
        } finally {
            image.close()
            if (null != output) {
                try {
                    output.close()
                } catch (e: IOException) {
                    Log.e(TAG, e.toString())
                }
            }
            // Runs after both a successful write and a logged IOException, so the listener gets
            // the path either way, with the image already closed.
            iSaveImageListener.imageSaved(file.absolutePath)
        }
    }
}
