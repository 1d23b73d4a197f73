package com.weltatia.sp_reservations.ride

import android.view.View
import android.widget.TextView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.host.StandInLocation
import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A ride under way at the stand-in is found and shown from the app's start: its vehicle, its time
 * and its running cost (with the rider's pass). Its branches: a ride the fleet ends by a fault, spots
 * where it may not end, and a ride's charge billing does not pay.
 */
@RunWith(RobolectricTestRunner::class)
class RideInProgressTest {

    /** A signed-in rider with a card whose ride on a vehicle of its own began at the stand-in [secondsAgo]; the app is started. */
    private fun rideUnderWay(phone: String, secondsAgo: Long, pass: Boolean = false): AppRunner {
        // The clock is reset to the present so that a previous test's advance does not leak into
        // this test's cost.
        clock.now = Instant.now()
        // Charges are approved again by default, since anUnpaidRide turns them off.
        ridesPaid = true
        run.signInWithACard(phone, ageChecked = true)
        if (pass) run.boughtPass()
        // A fresh vehicle is made for each test, so rides of different tests never share a
        // vehicle.
        vehicle = run.place(40.0, 0.0).let { run.backend.addVehicle(it.latitude, it.longitude) }
        ride = run.startedRide(vehicle, secondsAgo)
        return AppRunner().apply { launch() }
    }

    /**
     * Both are set by rideUnderWay, so a test may read them only after calling it.
     */
    private lateinit var vehicle: String
    private lateinit var ride: String

    private fun text(runner: AppRunner, id: Int) = runner.view<TextView>(id)!!.text.toString()

    private fun money(cents: Int) = "\$%.2f".format(Locale.US, cents / 100.0)

    @Test
    fun theRideShowsItsVehicleTimeAndCostAsTimePasses() {
        val runner = rideUnderWay("+15550311", secondsAgo = 120)

        assertTrue(runner.reached.toString(), runner.top is MainActivity && "TripInProgressFragment" in runner.reached)
        // The screen pads the vehicle's code with a leading "00".
        assertEquals("00$vehicle", text(runner, R.id.tv_vehicle_shortcode))
        // The "m:ss" text is split and trimmed into two integers.
        val (minutes, seconds) = text(runner, R.id.tv_trip_duration).split(":").map { it.trim().toInt() }
        // The ride began 120 seconds ago, and some real time passes before launch, so the total
        // can only be 120 or more.
        assertTrue("$minutes:$seconds", minutes * 60 + seconds >= 120)
        // 2 started minutes: 1.00 + 2 x 0.39, 8 % tax on top.
        assertTrue(text(runner, R.id.tv_total_amount), text(runner, R.id.tv_total_amount).contains("\$1.92"))

        // The backend's clock moves one minute ahead, which makes 3 started minutes: 1.00 + 3 x
        // 0.39 = 2.17, and with 8 % tax that is 2.3436, shown as $2.34.
        clock.now = clock.now.plusSeconds(60)
        // The app needs time to poll again before the new cost shows.
        runner.passTime(10_000)

        assertTrue(text(runner, R.id.tv_total_amount), text(runner, R.id.tv_total_amount).contains("\$2.34"))
        // The ride is still ongoing, and it is the only ride of this rider.
        assertEquals(listOf(vehicle to "ongoing"), run.backend.rides("+15550311"))
    }

    @Test
    fun aRiderWithAPassSeesItAndRidesItsFreeMinutes() {
        val runner = rideUnderWay("+15550312", secondsAgo = 300, pass = true)

        assertTrue(runner.reached.toString(), "TripInProgressFragment" in runner.reached)
        assertEquals("DAILY", text(runner, R.id.tv_details))
        // A 300-second ride under a daily pass costs nothing, as it stays within the pass's free
        // minutes.
        assertTrue(text(runner, R.id.tv_total_amount), text(runner, R.id.tv_total_amount).contains("\$0.00"))
    }

    @Test
    fun aRideTheFleetEndsByAFaultShowsTheReceiptAndTheWarning() {
        val runner = rideUnderWay("+15550313", secondsAgo = 240)

        // The backend ends the ride on its own side; the app learns of it only by polling.
        run.backend.endRideByFault("+15550313", "The scooter reported a fault and ended your ride.")
        runner.passTime(10_000)
        runner.awaitUntil { runner.shows("Receipt") }

        assertTrue(runner.reached.toString(), runner.reached.containsAll(listOf("EndTripActivity", "EndTripFragment")))
        assertTrue(runner.texts().toString(), runner.shows("The scooter reported a fault and ended your ride."))
        assertEquals(listOf(vehicle to "completed"), run.backend.rides("+15550313"))
    }

    @Test
    fun aNoParkingSpotOrOneOutsideTheZoneIsRefusedAndTheRideGoesOn() {
        val runner = rideUnderWay("+15550314", secondsAgo = 180)
        // Each spot is tried in turn on the same ride, and every one must be refused.
        for ((place, refusal) in listOf(run.place(600.0, 600.0) to "Parking is not allowed here.",
                run.place(2800.0, 0.0) to "This spot is outside the operating zone.")) {
            StandInLocation.set(place.latitude, place.longitude)
            runner.tap(R.id.btn_finish_trip)
            runner.tap("End ride")

            assertTrue(runner.texts().toString(), runner.shows("Parking problem") && runner.shows(refusal))
            runner.tap("Got it")
            // After "Got it" the finish button is still on the main screen, so the rider can try
            // again.
            assertTrue(runner.top is MainActivity && runner.view<View>(R.id.btn_finish_trip) != null)
            assertEquals(listOf(vehicle to "ongoing"), run.backend.rides("+15550314"))
        }
    }

    @Test
    fun anUnpaidRideBecomesDebtShownAsANegativeBalance() {
        val runner = rideUnderWay("+15550315", secondsAgo = 180)
        // The switch is made after the ride has started, so only the charge at the end of the ride
        // is refused.
        ridesPaid = false

        runner.tap(R.id.btn_finish_trip)
        runner.tap("End ride")
        runner.awaitUntil { runner.shows("Receipt") }
        runner.tap(R.id.close_receipt)

        val total = run.receipt(ride).totalAmount!!.targetAmount!!
        // The unpaid total shows up as a negative wallet balance of the same size.
        assertEquals(-total, run.rider().wallet!!.balance!!.realBalance)
        runner.tap(R.id.menuButton)
        // The menu shows the debt as "- $x.yy".
        assertTrue(runner.texts().toString(), runner.shows("- ${money(total)}"))
    }

    /** The stand-in's clock, held where a test sets it, so the cost the stand-in computes is known. */
    private class HeldClock(var now: Instant) : Clock() {
        /**
         * The instant comes only from now, so time stands still until a test moves it.
         */
        override fun instant(): Instant = now
        override fun getZone(): ZoneId = ZoneOffset.UTC
        /**
         * The zone is ignored, and the same clock is returned for any zone.
         */
        override fun withZone(zone: ZoneId): Clock = this
    }

    companion object {
        private lateinit var run: StandInRun
        /**
         * The backend keeps this object, so changing now moves the backend's time as well.
         */
        private val clock = HeldClock(Instant.now())
        /**
         * The billing callback reads this value at every charge, not once when the backend starts.
         */
        private var ridesPaid = true

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // A charge is refused only when its purpose is "ride" and ridesPaid is false.
            run = StandInRun(40.7128, -74.0060, billing = { purpose, _, _ -> purpose != "ride" || ridesPaid }, clock = clock)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
