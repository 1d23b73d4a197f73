// Stand-in for the Android host part that Robolectric lacks: the system's download service.
// Robolectric's DownloadManager keeps the requests and downloads nothing; this one fetches each
// URL into the request's destination and then announces the download as the system does.
// README.md, "Host stand-in".
package com.weltatia.standin.host

import android.app.DownloadManager
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager

@Implements(DownloadManager::class)
class ShadowFetchingDownloadManager : ShadowDownloadManager() {

    /**
     * Queues the request (Robolectric's query and remove see it) and fetches its URL on a thread of
     * its own; then the request is successful or failed and ACTION_DOWNLOAD_COMPLETE goes to the
     * app with its id, as it does for either outcome on a device.
     */
    @Implementation
    override fun enqueue(request: DownloadManager.Request): Long {
        val id = super.enqueue(request)
        val shadow = Shadow.extract<ShadowRequest>(request)
        shadow.status = DownloadManager.STATUS_RUNNING
        val app = RuntimeEnvironment.getApplication()
        Thread {
            val size = runCatching { fetch(URL(shadow.uri.toString()), File(shadow.destination.path!!)) }.getOrNull()
            Handler(Looper.getMainLooper()).post {
                shadow.status = if (size != null) DownloadManager.STATUS_SUCCESSFUL else DownloadManager.STATUS_FAILED
                size?.let { shadow.totalSize = it; shadow.bytesSoFar = it }
                app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(app.packageName).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            }
        }.start()
        return id
    }

    /** Writes the body of a successful answer to the file; returns its size. */
    private fun fetch(url: URL, file: File): Long {
        val connection = url.openConnection() as HttpURLConnection
        try {
            check(connection.responseCode in 200..299) { "HTTP ${connection.responseCode}" }
            file.parentFile?.mkdirs()
            return connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
    }
}
