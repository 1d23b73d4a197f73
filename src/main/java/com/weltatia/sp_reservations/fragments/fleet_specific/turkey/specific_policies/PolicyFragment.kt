/*
 * Shows one PDF as a vertical stack of page images. It downloads the file named in its arguments
 * into the cache directory, then renders each page with PdfRenderer into an ImageView inside a
 * scroll view. The download reports back through this fragment's listener callbacks, and any
 * failure, including one thrown while rendering, starts one more download. Reaching the bottom of
 * the scroll view reports the position from the arguments to listener.
 */
package com.weltatia.sp_reservations.fragments.fleet_specific.turkey.specific_policies

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.weltatia.sp_reservations.databinding.FragmentPolicyBinding
import com.weltatia.sp_reservations.utils.pdf_downloader.DownloadFile
import com.weltatia.sp_reservations.utils.pdf_downloader.DownloadFileUrlConnectionImpl
import java.io.File
import java.io.IOException
import java.net.URI

open class PolicyFragment : Fragment(), DownloadFile.Listener {

    private lateinit var renderer: PdfRenderer
    private var _binding: FragmentPolicyBinding? = null
    private val binding get() = _binding!!
    var listener: PoliciesAdapter.IScrollListener? = null
    private var retried = false

    companion object {
        const val PDF_PATH = "com.weltatia.sp_reservations.PDF_PATH"
        const val POSITION = "com.weltatia.sp_reservations.POSITION"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPolicyBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPDF()
        // The bottom is reached when the last child's bottom edge equals the visible bottom: a
        // child ending at 2400 in a view 800 high scrolled to 1600 gives 2400 - (800 + 1600) = 0.
        binding.scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            val view = binding.scrollView.getChildAt(binding.scrollView.childCount - 1)
            val diff: Int = view.bottom - (binding.scrollView.height + binding.scrollView.scrollY)
            if (diff == 0)
                listener?.scrollViewToBottom(arguments?.getInt(POSITION) ?: 0)
        }
    }


    private fun showPDF() {
        val pdfAsset = arguments?.getString(PDF_PATH)
        // Does nothing without a path or a context; the file is saved in cacheDir under the text
        // after the last slash, so a path ending in /docs/terms.pdf is stored as terms.pdf.
        pdfAsset?.let {
            context?.let {
                val downloadImpl: DownloadFile = DownloadFileUrlConnectionImpl(
                    it,
                    Handler(Looper.getMainLooper()),
                    this
                )

                downloadImpl.download(
                    pdfAsset,
                    File(context?.cacheDir, pdfAsset.substring(pdfAsset.lastIndexOf('/') + 1))
                        .absolutePath
                )
            }
        }
    }

    @Throws(IOException::class)
    protected fun getSeekableFileDescriptor(name: String): ParcelFileDescriptor {
        if (File(name).exists()) {
            return ParcelFileDescriptor.open(
                File(name),
                ParcelFileDescriptor.MODE_READ_ONLY
            )
        }
        // onSuccess passes only that last segment, so a relative name resolves in cacheDir, where
        // showPDF stored the download; an absolute path that is not an existing file goes through
        // the content resolver as a file URI.
        return if (isAnAsset(name)) {
            ParcelFileDescriptor.open(
                File(requireContext().cacheDir, name),
                ParcelFileDescriptor.MODE_READ_ONLY
            )
        } else {
            requireContext().contentResolver.openFileDescriptor(
                Uri.parse(
                    URI.create(String.format("file://%s", name)).toString()
                ), "rw"
            )!!
        }
    }

    private fun isAnAsset(name: String): Boolean {
        return !name.startsWith("/")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSuccess(url: String, destinationPath: String) {
        try {
            val path = url.substring(url.lastIndexOf('/') + 1)
            val descriptor = getSeekableFileDescriptor(path)

            renderer = PdfRenderer(descriptor)
            try {

            // Clears pages from an earlier render so a retry does not add them twice.
            binding.pagesContainer.removeAllViews()

            for (i in 0 until renderer.pageCount) {
                val rendererPage = renderer.openPage(i)
                val rendererPageWidth = rendererPage.width
                val rendererPageHeight = rendererPage.height
                // Scales each page to the scroll view's width: a 540-wide page in a 1080-wide view
                // gives ratio 2, so 540 by 720 becomes a 1080 by 1440 bitmap; before layout the
                // width is 0 and pages keep their own size.
                val ratio: Float =
                    if (binding.scrollView.width == 0) 1f
                    else binding.scrollView.width.toFloat() / rendererPageWidth
                val imageWidth = rendererPageWidth * ratio
                val imageHeight = rendererPageHeight * ratio
                val bitmap =
                    Bitmap.createBitmap(imageWidth.toInt(), imageHeight.toInt(), Bitmap.Config.ARGB_8888)
                rendererPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                val imageView = ImageView(requireContext())
                imageView.layoutParams = LinearLayout.LayoutParams(
                    imageWidth.toInt(), imageHeight.toInt()
                )
                imageView.setImageBitmap(bitmap)
                rendererPage.close()

                binding.pagesContainer.addView(imageView)
            }
            } finally {
                // Closing the renderer also closes its file descriptor.
                renderer.close()
            }

            // Reached only when every page rendered, so on an error the progress indicator stays
            // shown.
            binding.pagesContainer.visibility = View.VISIBLE
            binding.circleProgress.visibility = View.GONE

        } catch (e: Exception) {
            onFailure(e)
        }
    }

    // A failure restarts the download once while the view exists.
    override fun onFailure(e: Exception) {
       // After onDestroyView the binding is null, so no retry starts; binding access in onSuccess
       // then throws and is routed here.
       if (retried || _binding == null) return
       retried = true
       showPDF()
    }

    override fun onProgressUpdate(progress: Int, total: Int) {

    }
}
