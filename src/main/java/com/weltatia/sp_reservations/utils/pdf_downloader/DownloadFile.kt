/*
 * Contract for saving a url to a local path, with a Listener for progress counts, success or
 * failure.
 */
package com.weltatia.sp_reservations.utils.pdf_downloader

interface DownloadFile {

    fun download(
        url: String,
        destinationPath: String
    )

    interface Listener {
        fun onProgressUpdate(progress: Int, total: Int)
        fun onSuccess(url: String, destinationPath: String)
        fun onFailure(e: Exception)
    }
}
