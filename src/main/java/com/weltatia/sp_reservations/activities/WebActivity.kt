/*
 * Hosts a WebView that loads a URL passed in the intent extras, shows an optional toolbar with a
 * title, and closes itself when a finished page's URL contains "close:". When the page asks for a
 * file, the WebView's callback is stored in filePathCallback, and the camera permission is checked
 * or requested. openFileChooser then launches a system chooser that offers a document picker and,
 * when the camera is allowed, a camera capture into a FileProvider URI kept in cameraPicturePath.
 * The activity result hands either the picked URI or that camera URI to the stored callback and
 * clears it. Subclasses can react to page start, page finish and resource loads by overriding the
 * open hooks.
 */
package com.weltatia.sp_reservations.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.databinding.ActivityWebBinding
import com.weltatia.sp_reservations.extensions.isPermissionGranted
import java.io.File
import java.util.Date
import java.util.Locale

/**
 * An external web viewer handles the following actions:
 * close webview - url/close:anything
 */
open class WebActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before setup runs; reading it earlier throws, since it is lateinit.
     */
    private lateinit var binding: ActivityWebBinding
    /**
     * Set by onShowFileChooser and kept across the permission request and the chooser;
     * fileChooserLauncher calls it once and then clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Content URI of the temp file the camera app writes into; it is used as the result when the
     * chooser returns OK with no data URI.
     */
    private var cameraPicturePath: Uri? = null

    companion object {

        /**
         * Intent extra key for the URL; setup both loads it and copies it into externalUrl.
         */
        const val EXTERNAL_URL = "com.weltatia.sp_reservations.EXTERNAL_URL"
        /**
         * Passed with the camera permission request; onRequestPermissionsResult never compares it.
         */
        private const val REQUEST_PERMISSIONS_CODE = 100

        /**
         * Sets the screen title of a [WebActivity].
         * If not set, the app name will be used as a title of toolbar.
         */
        const val SCREEN_TITLE = "com.weltatia.sp_reservations.SCREEN_TITLE"

        /**
         * Sets the visibility of a [WebActivity] toolbar.
         * If not set, the toolbar will be shown.
         */
        const val HIDE_TOOLBAR = "com.weltatia.sp_reservations.HIDE_TOOLBAR"

        /**
         * Fills all three extras, so with hideToolbar = true the toolbar container is hidden and
         * the title is never shown.
         */
        fun getIntent(
            context: Context, url: String, title: String, hideToolbar: Boolean
        ) = Intent(context, WebActivity::class.java).apply {
            putExtra(EXTERNAL_URL, url)
            putExtra(SCREEN_TITLE, title)
            putExtra(HIDE_TOOLBAR, hideToolbar)
        }

    }

    /**
     * Url to be loaded into the external url webview.
     */
    var externalUrl: String? = null

    /**
     * The binding is inflated and set as content before super.onCreate, and setup then reads the
     * intent extras into the toolbar and WebView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        setup()
    }

    /**
     * Called after the camera permission dialog; it opens the chooser whatever the outcome, and
     * openFileChooser then checks the permission again to decide whether to offer the camera.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        openFileChooser()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sets up toolbar and webview.
     */
    private fun setup() {
        setupToolbar()

        with(binding.viewWeb) {
            with(settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                allowContentAccess = true
            }
            // Forwards each page event to the activity's open hooks so subclasses can override
            // them.
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    this@WebActivity.onPageStarted(view, url, favicon)
                }

                // The progress view is hidden on every page finish, before the hook gets a chance
                // to close the activity.
                override fun onPageFinished(view: WebView?, url: String?) {
                    hideProgress()
                    this@WebActivity.onPageFinished(view, url)
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                    this@WebActivity.onLoadResource(view, url)
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onPermissionRequest(request: PermissionRequest?) {
                    // A null request is ignored. Otherwise a dialog lists the origin and the
                    // requested resources; OK grants all of them, while Cancel or dismissing the
                    // dialog denies.
                    request ?: return
                    AlertDialog.Builder(this@WebActivity)
                        .setMessage("${request.origin}\n${request.resources.joinToString("\n")}")
                        .setPositiveButton(android.R.string.ok) { _, _ -> request.grant(request.resources) }
                        .setNegativeButton(android.R.string.cancel) { _, _ -> request.deny() }
                        .setOnCancelListener { request.deny() }
                        .show()
                }

                override fun onPermissionRequestCanceled(request: PermissionRequest?) {
                    super.onPermissionRequestCanceled(request)
                }

                // need this to upload file
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    val aContext = this@WebActivity
                    // Stored before the permission request because the result arrives
                    // asynchronously, in onRequestPermissionsResult or in the launcher.
                    this@WebActivity.filePathCallback = filePathCallback
                    if (aContext.isPermissionGranted(Manifest.permission.CAMERA)) {
                        openFileChooser()
                    } else {
                        aContext.requestPermissions(
                            arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSIONS_CODE
                        )
                    }
                    // Returning true tells the WebView that the activity owns this chooser and
                    // will call the callback.
                    return true
                }
            }
            // The URL is loaded only when the extra is present; externalUrl holds the same value,
            // or null when the extra is absent.
            intent?.getStringExtra(EXTERNAL_URL)?.let { loadUrl(it) }
            externalUrl = intent?.getStringExtra(EXTERNAL_URL)
        }
    }

    /**
     * Displays the progress view.
     */
    open fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    /**
     * Hides the progress view.
     */
    open fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    /**
     * Handles finishing of the webpage.
     */
    open fun onPageFinished(view: WebView?, url: String?) {
        if (url?.contains("close:") == true) {
            finish()
        }
    }

    /**
     * Handles initiation of the webpage load.
     */
    open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = Unit

    /**
     * Handles when the specific resource has been loaded into a webpage.
     */
    open fun onLoadResource(view: WebView?, url: String?) = Unit

    /**
     * Sets the up of the [WebActivity] toolbar.
     */
    private fun setupToolbar() {
        // A missing extra or a null intent both mean the toolbar is shown.
        val hideToolBar = intent?.getBooleanExtra(HIDE_TOOLBAR, false) ?: false
        if (hideToolBar) {
            binding.lytToolbar.toolbarContainer.visibility = View.GONE
        } else {
            setSupportActionBar(binding.lytToolbar.toolbar)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
            // The system title is suppressed because the title is drawn in tvScreenTitle instead.
            supportActionBar?.setDisplayShowTitleEnabled(false)
            setActionBarHomeButtonVisible(true)

            // Falls back to the app name when no SCREEN_TITLE extra was given.
            binding.lytToolbar.tvScreenTitle.text =
                intent?.getStringExtra(SCREEN_TITLE) ?: getString(R.string.app_name)
        }
    }

    /**
     * Sets visibility for the home button of the [WebActivity] toolbar.
     */
    open fun setActionBarHomeButtonVisible(visible: Boolean) {
        // The up arrow and the home display are always toggled together.
        supportActionBar?.setDisplayHomeAsUpEnabled(visible)
        supportActionBar?.setDisplayShowHomeEnabled(visible)
    }

    /**
     * Opens file chooser.
     */
    private fun openFileChooser() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Locale.US keeps the digits ASCII; createTempFile adds a random part, so two calls in the
        // same second still get different files.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // A new empty file is created every time the chooser opens, even if the user then picks a
        // document instead.
        val imageFile = File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)

        // The camera app can only write through a content URI; the authority string has to match a
        // provider declared for the app, or getUriForFile throws.
        cameraPicturePath = FileProvider.getUriForFile(
            this,
            "com.weltatia.link.provider",
            imageFile
        )
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicturePath)

        val takeFileIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
        }
        val extraIntents = arrayOf<Parcelable>(takePictureIntent)

        // The main choice is GET_CONTENT for any type; the camera intent is added as an extra
        // option only while the permission is granted.
        val intent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, takeFileIntent)
            putExtra(Intent.EXTRA_TITLE, getString(R.string.intent_picker_title))
            if (this@WebActivity.isPermissionGranted(Manifest.permission.CAMERA)) {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
            }
        }
        fileChooserLauncher.launch(intent)
    }

    /**
     * Registered as a property initializer, because registration must happen before the activity
     * is started.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            var imageUris: Array<Uri>? = null
            // A non-OK result leaves imageUris null, and passing null to the callback tells the
            // WebView the chooser was cancelled.
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                // A document pick returns its URI in data; a camera capture with EXTRA_OUTPUT
                // usually returns none, so the stored camera URI is used instead.
                if (data?.data != null) {
                    imageUris = arrayOf(data.data!!)
                } else if (cameraPicturePath != null) {
                    imageUris = arrayOf(cameraPicturePath!!)
                    cameraPicturePath = null
                }
            }
            filePathCallback?.onReceiveValue(imageUris)
            // Cleared so that a callback is never invoked twice for one request.
            filePathCallback = null
        }

}
