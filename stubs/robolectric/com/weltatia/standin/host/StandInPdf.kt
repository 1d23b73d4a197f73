// Stand-in for a renderer the JVM can't load: PdfiumCore, the PDF view's native PDF library.
// It reads a document's pages (their size and the text their uncompressed or deflated content
// writes) and shows each plainly: a white page with its text lines, top down, in black.
// README.md, "Host stand-in".
package com.weltatia.standin.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.ParcelFileDescriptor
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import com.shockwave.pdfium.util.Size
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.InflaterInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers

/**
 * Parses a PDF with regular expressions over its bytes read as ISO-8859-1. Each page takes its own
 * MediaBox, else the first one in the file, else 612 × 792 points. Its text comes from the strings
 * that Tj, ' and TJ show, after FlateDecode streams are inflated. Parsed pages stay in a shared
 * map under an id written to the document's mNativeDocPtr until closeDocument removes them.
 */
@Implements(PdfiumCore::class)
class ShadowPdfiumCore {

    @RealObject
    private lateinit var core: PdfiumCore

    /** A page: its size in points and the text it writes. */
    class Page(val width: Float, val height: Float, val lines: List<String>)

    /**
     * The password is ignored here, unlike PdfiumCore, which passes it on so that an encrypted
     * file can be opened.
     */
    @Implementation
    fun newDocument(fd: ParcelFileDescriptor, password: String?): PdfDocument =
        open(FileInputStream(fd.fileDescriptor).readBytes()).also { ReflectionHelpers.setField(it, "parcelFileDescriptor", fd) }

    @Implementation
    fun newDocument(data: ByteArray, password: String?): PdfDocument = open(data)

    @Implementation
    fun getPageCount(doc: PdfDocument): Int = pages(doc).size

    @Implementation
    fun openPage(doc: PdfDocument, pageIndex: Int): Long = pageIndex.toLong().also {
        ReflectionHelpers.getField<MutableMap<Int, Long>>(doc, "mNativePagesPtr")[pageIndex] = it
    }

    /** The page's size in pixels at the core's dpi. */
    @Implementation
    fun getPageSize(doc: PdfDocument, index: Int): Size {
        val page = pages(doc)[index]
        val dpi = ReflectionHelpers.getField<Int>(core, "mCurrentDpi")
        return Size((page.width * dpi / POINTS_PER_INCH).toInt(), (page.height * dpi / POINTS_PER_INCH).toInt())
    }

    /** Draws the page scaled to drawSizeX × drawSizeY at startX, startY of the bitmap. */
    @Implementation
    fun renderPageBitmap(doc: PdfDocument, bitmap: Bitmap, pageIndex: Int, startX: Int, startY: Int,
                         drawSizeX: Int, drawSizeY: Int, renderAnnot: Boolean) {
        val page = pages(doc)[pageIndex]
        val canvas = Canvas(bitmap)
        canvas.translate(startX.toFloat(), startY.toFloat())
        canvas.scale(drawSizeX / page.width, drawSizeY / page.height)
        canvas.drawRect(0f, 0f, page.width, page.height, Paint().apply { color = Color.WHITE })
        val ink = Paint().apply { color = Color.BLACK; textSize = TEXT_POINTS; isAntiAlias = true }
        page.lines.forEachIndexed { line, text -> canvas.drawText(text, MARGIN, MARGIN + (line + 1) * LEADING, ink) }
    }

    /**
     * Always empty here; PdfiumCore returns the page's links.
     */
    @Implementation
    fun getPageLinks(doc: PdfDocument, pageIndex: Int): List<PdfDocument.Link> = emptyList()

    @Implementation
    fun getDocumentMeta(doc: PdfDocument): PdfDocument.Meta = ReflectionHelpers.callConstructor(PdfDocument.Meta::class.java)

    /**
     * Always empty here; PdfiumCore returns the document's bookmarks.
     */
    @Implementation
    fun getTableOfContents(doc: PdfDocument): List<PdfDocument.Bookmark> = emptyList()

    @Implementation
    fun closeDocument(doc: PdfDocument) {
        documents.remove(ReflectionHelpers.getField<Long>(doc, "mNativeDocPtr"))
        ReflectionHelpers.getField<ParcelFileDescriptor?>(doc, "parcelFileDescriptor")?.close()
    }

    private fun pages(doc: PdfDocument) = documents.getValue(ReflectionHelpers.getField(doc, "mNativeDocPtr"))

    private fun open(data: ByteArray): PdfDocument {
        val pages = read(data)
        if (pages.isEmpty()) throw IOException("File is not a PDF document with pages")
        val id = ids.incrementAndGet()
        documents[id] = pages
        return ReflectionHelpers.callConstructor(PdfDocument::class.java).also { ReflectionHelpers.setField(it, "mNativeDocPtr", id) }
    }

    companion object {
        private const val POINTS_PER_INCH = 72f
        private const val MARGIN = 72f
        private const val LEADING = 16f
        private const val TEXT_POINTS = 12f

        private val ids = AtomicLong()
        private val documents = ConcurrentHashMap<Long, List<Page>>()

        private val OBJECT = Regex("(\\d+) 0 obj(.*?)endobj", RegexOption.DOT_MATCHES_ALL)
        private val MEDIA_BOX = Regex("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*]")
        private val CONTENTS = Regex("/Contents\\s*(\\[[^]]*]|\\d+ 0 R)")
        private val STRING = Regex("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*(?:Tj|')|\\[((?:\\\\.|[^]])*)]\\s*TJ")

        /** The pages of a document whose objects are not in object streams, in file order. */
        fun read(data: ByteArray): List<Page> {
            val text = String(data, Charsets.ISO_8859_1)
            val objects = OBJECT.findAll(text).associate { it.groupValues[1] to it.groupValues[2] }
            val defaultBox = objects.values.firstNotNullOfOrNull { MEDIA_BOX.find(it) }
            return objects.values.filter { Regex("/Type\\s*/Page(?![a-zA-Z])").containsMatchIn(it) }.map { page ->
                val box = (MEDIA_BOX.find(page) ?: defaultBox)?.groupValues?.drop(1)?.map { it.toFloat() }
                    ?: listOf(0f, 0f, 612f, 792f)
                val streams = CONTENTS.find(page)?.groupValues?.get(1)?.let { Regex("(\\d+) 0 R").findAll(it) }
                    ?.mapNotNull { objects[it.groupValues[1]] }.orEmpty()
                Page(box[2] - box[0], box[3] - box[1], streams.flatMap { lines(it) }.toList())
            }
        }

        /** The text a content stream writes, a line for each text-showing operator. */
        private fun lines(body: String): List<String> {
            val start = body.indexOf("stream").takeIf { it >= 0 } ?: return emptyList()
            val raw = body.substring(start + "stream".length, body.lastIndexOf("endstream")).trimStart('\r', '\n')
            val content = if (body.substring(0, start).contains("/FlateDecode")) {
                InflaterInputStream(raw.toByteArray(Charsets.ISO_8859_1).inputStream()).readBytes().toString(Charsets.ISO_8859_1)
            } else raw
            return STRING.findAll(content).map { match ->
                val shown = match.groups[1]?.value ?: Regex("\\(((?:\\\\.|[^\\\\)])*)\\)").findAll(match.groupValues[2])
                    .joinToString("") { it.groupValues[1] }
                shown.replace(Regex("\\\\(.)"), "$1")
            }.toList()
        }
    }
}
