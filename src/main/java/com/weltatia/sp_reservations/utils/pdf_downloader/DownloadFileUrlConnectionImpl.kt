/*
 * Downloads a URL to a file on a new thread for each call, streaming through an 8 KiB buffer. Each
 * chunk posts a progress update to the listener through the Handler. Any exception, including a
 * non-2xx status, ends in onFailure; otherwise onSuccess is posted after the last progress update.
 * The Handler keeps these posts in order.
 */
package com.weltatia.sp_reservations.utils.pdf_downloader

import android.content.Context
import android.os.Handler
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads over HttpURLConnection on a background thread and reports to the listener on
 * uiThread. The file is written to destinationPath, replacing any file there.
 */
class DownloadFileUrlConnectionImpl(
    private val context: Context,
    private val uiThread: Handler,
    private val listener: DownloadFile.Listener
) : DownloadFile {

    override fun download(url: String, destinationPath: String) {
        Thread {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.connectTimeout = TIMEOUT_MILLIS
                    connection.readTimeout = TIMEOUT_MILLIS
                    connection.connect()
                    // Non-2xx codes become an IOException, so they reach onFailure the same way
                    // network errors do.
                    if (connection.responseCode !in 200..299) {
                        throw java.io.IOException("HTTP ${connection.responseCode} for $url")
                    }
                    // -1 when the server sends no length.
                    val total = connection.contentLength
                    // Creates any missing parent folders; a path with no parent skips this step.
                    File(destinationPath).parentFile?.mkdirs()
                    connection.inputStream.use { input ->
                        FileOutputStream(destinationPath).use { output ->
                            val buffer = ByteArray(BUFFER_SIZE)
                            var downloaded = 0
                            while (true) {
                                val read = input.read(buffer)
                                if (read == -1) break
                                output.write(buffer, 0, read)
                                downloaded += read
                                // Each posted lambda captures this val copy, so it reports the
                                // count at its own read rather than the final total.
                                val progress = downloaded
                                uiThread.post { listener.onProgressUpdate(progress, total) }
                            }
                        }
                    }
                } finally {
                    // Runs even when reading fails, so the connection is closed before the failure
                    // is posted.
                    connection.disconnect()
                }
                uiThread.post { listener.onSuccess(url, destinationPath) }
            } catch (e: Exception) {
                uiThread.post { listener.onFailure(e) }
            }
        }.start()
    }

    companion object {
        private const val TIMEOUT_MILLIS = 15_000
        private const val BUFFER_SIZE = 8 * 1024
    }
}
