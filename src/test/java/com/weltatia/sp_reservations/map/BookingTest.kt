package com.weltatia.sp_reservations.map

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.host.StandInMap
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A signed-in rider with a card taps a vehicle on the map: its info, then booking and cancelling it. */
@RunWith(RobolectricTestRunner::class)
class BookingTest {

    private val runner = AppRunner()
    private lateinit var map: GoogleMap
    private lateinit var places: List<LatLng>

    /** The rider with this phone number starts the app and waits on the map. */
    private fun startAs(phone: String) {
        run.signInWithACard(phone)
        places = run.vehiclePlaces()
        map = StandInRun.map(runner.launch())!!
    }

    /** Taps the marker of the seeded vehicle with this short code (S101 is the first). */
    private fun tapVehicle(code: String) {
        // Codes map to seeded places by number: S101 is index 0, so S103 gives 103 - 101 = 2.
        // first throws if no marker sits exactly at that place.
        StandInMap.clickMarker(StandInMap.shadowOf(map).markers.first { it.position == places[code.drop(1).toInt() - 101] })
        runner.settle()
    }

    /**
     * Reads the first text matching "Reserved for m:ss" as seconds, e.g. 9:58 gives 9 × 60 + 58 =
     * 598. firstNotNullOf throws if no such text shows.
     */
    private fun countdownSeconds() = runner.texts().firstNotNullOf { Regex("Reserved for (\\d+):(\\d+)").find(it) }
        .destructured.let { (minutes, seconds) -> minutes.toInt() * 60 + seconds.toInt() }

    @Test
    fun vehicleInfoShowsCodeRangeAndPriceThenClosesOnTheMap() {
        startAs("+15550201")

        tapVehicle("S102")
        assertTrue(runner.texts().toString(), runner.shows("S102") && "19" in runner.texts() && "mi" in runner.texts())
        assertTrue(runner.shows("\$1.00 to unlock\n\$0.39/min") && runner.shows("Free for 10 min") && runner.shows("Reserve"))

        // A tap on the map at a place 1000 m north and 1000 m west of the start must close the
        // vehicle sheet.
        StandInMap.clickMap(map, run.place(1000.0, -1000.0))
        runner.settle()
        assertFalse(runner.texts().toString(), runner.shows("S102") || runner.shows("Reserve"))
    }

    @Test
    fun bookingCountsDownAndCancellingEndsIt() {
        startAs("+15550202")
        tapVehicle("S101")

        runner.tap("Reserve")
        assertEquals("active", run.backend.bookingStatus("S101"))
        val left = countdownSeconds()
        // The countdown starts at no more than 600 seconds (10:00), and the lower bound of 580
        // allows for the time the launch and tap took.
        assertTrue("$left s left", left in 580..600)
        runner.passTime(5_000)
        assertTrue(countdownSeconds() <= left - 5)

        runner.tap(R.id.cancel_icon)
        assertEquals("user_canceled", run.backend.bookingStatus("S101"))
        assertTrue(runner.shows("Reserve") && !runner.shows("Reserved for"))
        // Cancelling leaves S101's marker, at places[0], with z-index 2.
        assertEquals(2f, StandInMap.shadowOf(map).markers.first { it.position == places[0] }.zIndex)
    }

    @Test
    fun aVehicleAnotherRiderBookedMeanwhileIsRefused() {
        startAs("+15550203")
        tapVehicle("S103")

        run.backend.book("+15550299", "S103")
        runner.tap("Reserve")

        assertTrue(runner.texts().toString(), runner.shows("Reservation failed") && runner.shows("This vehicle is not available."))
    }

    @Test
    fun aSecondBookingIsRefused() {
        startAs("+15550204")
        tapVehicle("S104")
        runner.tap("Reserve")
        assertEquals("active", run.backend.bookingStatus("S104"))

        tapVehicle("S102")
        runner.tap("Reserve")

        assertTrue(runner.texts().toString(), runner.shows("Reservation failed") && runner.shows("You already have a booking."))
        assertNull(run.backend.bookingStatus("S102"))
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
