package com.weltatia.sp_reservations.history

import android.os.Environment
import com.github.barteksc.pdfviewer.PDFView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.view_pdf.ViewPdfActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Menu History: the rides the stand-in billed, synced into the app's database by its background
 * work, newest first; a ride's receipt and its invoice as a PDF.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    /**
     * The flag lives in the companion and lasts across tests, and the unpaid test leaves it false.
     */
    @Before
    fun billingPays() {
        paying = true
    }

    private fun openHistory(): AppRunner = AppRunner().apply {
        launch()
        tap(R.id.menuButton)
        tap("History")
    }

    /** Under native graphics, as the app is started, the invoice is read from its file and closed on leaving. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun twoRidesShowNewestFirstAndTheReceiptOpensItsInvoice() {
        run.signInWithACard("+15550181")
        run.finishedRide("S101", 5, endedMinutesAgo = 60) // 1.00 + 5 × 0.39, and 8 % tax: 3.19
        run.finishedRide("S102", 12, endedMinutesAgo = 10) // 1.00 + 12 × 0.39, and 8 % tax: 6.13

        val runner = openHistory()
        // Only texts starting with "$" are totals. The ride ended ten minutes ago is listed above
        // the one ended an hour ago, which is the newest-first rule.
        assertEquals(listOf("$6.13", "$3.19"), runner.texts().filter { it.startsWith("$") })

        runner.tap("$6.13")
        // 12:00 matches the 12 minutes given to finishedRide for S102.
        assertTrue(runner.texts().toString(), runner.shows("S102") && runner.shows("12:00"))
        runner.tap("Invoice")

        val screen = runner.top as ViewPdfActivity
        assertEquals(1, runner.view<PDFView>(R.id.view_pdf)!!.pageCount)
        // single requires the downloads folder to hold exactly one file, the invoice just opened.
        val file = screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.listFiles()!!.single()
        // ISO-8859-1 maps each byte to one character, so the PDF's binary parts don't stop its
        // header and text from being read.
        val invoice = file.readText(Charsets.ISO_8859_1)
        assertTrue(invoice, invoice.startsWith("%PDF") && invoice.contains("Ride on S102, 12 min") && invoice.contains("Total 6.13 USD"))

        screen.onBackPressed()
        runner.settle()
        // The top screen's class name is the failure message. The receipt must be back, and the
        // PDF screen must be destroyed.
        assertTrue(runner.top.javaClass.simpleName, screen.isDestroyed && runner.shows("S102") && runner.shows("12:00"))
    }

    @Test
    fun aNewRiderHasNoRidesYet() {
        run.signInWithACard("+15550180")

        val runner = openHistory()

        // EmptyHistoryFragment must be the last screen reached, so nothing replaced it.
        assertEquals("EmptyHistoryFragment", runner.reached.last())
        assertTrue(runner.shows("Take your first ride"))
    }

    @Test
    fun anUnpaidRidesInvoiceIsNotReady() {
        run.signInWithACard("+15550182")
        paying = false
        run.finishedRide("S103", 3) // 1.00 + 3 × 0.39, and 8 % tax: 2.34

        val runner = openHistory()
        runner.tap("$2.34")
        runner.tap("Invoice")

        assertTrue(runner.shows("The invoice is not ready yet."))
        // The "not ready" message stands in place of the PDF screen, which is never reached.
        assertTrue(runner.reached.none { it == "ViewPdfActivity" })
    }

    companion object {
        private lateinit var run: StandInRun
        private var paying = true

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> paying })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
