/*
 * Shows a PDF downloaded from a URL passed in the launching intent. onCreate reads the URL and a
 * file name derived from it, builds the toolbar, then calls init() once write-storage permission
 * is held, either right away or from onRequestPermissionsResult. init() registers the completion
 * receiver, then either opens a copy already in the app's external Downloads folder or asks
 * DownloadManager to save the file to that same path. The receiver checks that a broadcast's id
 * equals the stored downloadId and that the download succeeded, then calls showDocument, which
 * hides the progress bar and loads the file into the viewer.
 */
package com.weltatia.sp_reservations.activities.view_pdf

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ActivityViewPdfBinding
import com.weltatia.sp_reservations.extensions.isWriteStoragePermissionGranted
import com.weltatia.sp_reservations.utils.lastPathSegment
import com.weltatia.superreservations.log.logDebug
import java.io.File
import java.net.URI

class ViewPdfActivity : AppCompatActivity() {

    private lateinit var binding: ActivityViewPdfBinding
    private lateinit var downloadUrl: String
    private lateinit var fileSavingName: String
    /**
     * Id of the request enqueued by init(). It stays -1 when nothing was enqueued, and the
     * receiver treats -1 as no match.
     */
    private var downloadId: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.getStringExtra(EXTRAS_PDF_URL)?.let { pdfUrl ->
            downloadUrl = pdfUrl
            fileSavingName = URI(pdfUrl).lastPathSegment()
        } ?: run { finish() }

        binding = ActivityViewPdfBinding.inflate(layoutInflater).also { setContentView(it.root) }

        setupUi()

        // Request code 100 must match the check in onRequestPermissionsResult, which is the only
        // other path to init().
        if (isWriteStoragePermissionGranted()) init()
        else requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
    }

    override fun onDestroy() {
        // The receiver is registered only inside init(), so if permission was never granted this
        // call throws; the exception is logged instead of crashing the activity on close.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
            logDebug(this, e.message)
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A denial, or an empty result from a cancelled request, leaves the loading indicator
        // showing and starts no download.
        if (requestCode == 100 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) init()
    }

    private fun setupUi() = with(binding) {
        // A null title, which is the default in getInstance, falls back to the app name.
        lytToolbar.tvScreenTitle.text = intent.getStringExtra(EXTRAS_SCREEN_TITLE)
            ?: getString(R.string.app_name)

        setSupportActionBar(lytToolbar.toolbar)
        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_close_yellow)
            setDisplayHomeAsUpEnabled(true)
        }
        lytToolbar.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun init() {
        try {
            // Registered before the download is enqueued, so a download that completes quickly
            // cannot broadcast before the receiver is listening.
            registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        } catch (e: IllegalArgumentException) {
            logDebug(this, e.message)
        }

        // The path depends only on fileSavingName, so any URL that yields the same name reuses the
        // file already saved here instead of downloading again.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileSavingName)
        if (file.exists()) {
            showDocument(file)
            return
        }

        try {
            val request = DownloadManager.Request(Uri.parse(downloadUrl)).apply {
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalFilesDir(this@ViewPdfActivity, Environment.DIRECTORY_DOWNLOADS, fileSavingName)
            }

            // If the download service is unavailable, the id stays -1 and no broadcast will ever
            // open the document.
            downloadId = (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?)?.enqueue(request) ?: -1L
        } catch (e: IllegalArgumentException) {
            // DownloadManager.Request rejects URIs it cannot download, such as a scheme other than
            // http or https, and the screen then closes.
            finish()
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the download enqueued by init() is handled, and only when it succeeded; the
            // fixed destination path is then opened.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (id == -1L || id != downloadId) return
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager? ?: return
            // use closes the cursor even when one of the early returns below exits the block.
            manager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
                if (!cursor.moveToFirst()) return
                val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                if (status != DownloadManager.STATUS_SUCCESSFUL) return
                showDocument(File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileSavingName))
            }
        }
    }

    private fun showDocument(document: File): Unit = with(binding) {
        // Hidden on both the cached and the downloaded path, so the indicator stays visible only
        // while a download is pending or after it fails.
        pbLoading.visibility = View.GONE
        viewPdf.fromFile(document)
            .enableDoubletap(true)
            .load()
    }

    companion object {
        const val EXTRAS_PDF_URL = "com.weltatia.sp_reservations.EXTRAS_PDF_URL"
        const val EXTRAS_SCREEN_TITLE = "com.weltatia.sp_reservations.EXTRAS_SCREEN_TITLE"

        /**
         * Builds the launch intent under the keys above, which onCreate and setupUi read back.
         */
        fun getInstance(
            context: Context,
            fromUrl: String,
            title: String? = null
        ): Intent = Intent(context, ViewPdfActivity::class.java)
                .putExtra(EXTRAS_PDF_URL, fromUrl)
                .putExtra(EXTRAS_SCREEN_TITLE, title)
    }
}
