package com.weltatia.sp_reservations.scan

import android.Manifest
import android.widget.TextView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.host.StandInCamera
import com.weltatia.standin.host.StandInLocation
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A signed-in rider with a card starts a ride from "Scan to ride": by the QR code, by its code typed, and the scanner's branches. */
@RunWith(RobolectricTestRunner::class)
class ScanToRideTest {

    @Test
    fun scanningAVehiclesQrCodeStartsTheRide() {
        val runner = scanScreen("+15550201")

        // The QR code encodes the backend's link for that vehicle. settle lets the scan be
        // processed before the checks.
        StandInCamera.show(StandInRun.qrCode(run.vehicleLink("S101")))
        runner.settle()

        assertRideInProgress(runner, run, "+15550201", "S101")
    }

    @Test
    fun typingTheCodeStartsTheRide() {
        val runner = scanScreen("+15550202")

        runner.tap(R.id.btn_change_mode)
        runner.type(R.id.editCode, "S102")
        runner.pressAction(R.id.editCode)

        assertRideInProgress(runner, run, "+15550202", "S102")
    }

    @Test
    fun codesThatAreNoVehiclesShowTheScannersErrorsAndScanningGoesOn() {
        val runner = scanScreen("+15550203")

        // A bare code that is not a link is refused by the scanner itself, before any request to
        // the backend.
        StandInCamera.show(StandInRun.qrCode("S103"))
        runner.awaitUntil { runner.shows("Invalid code") }
        assertTrue(runner.shows("Enter a valid scooter number."))

        // A well-formed link to a vehicle that does not exist is refused by the backend.
        StandInCamera.show(StandInRun.qrCode(run.vehicleLink("X999")))
        // OK dismisses the previous error, and the camera then reads the next code shown.
        runner.tap("OK")
        runner.awaitUntil { runner.shows("No vehicle has this code.") }
        // The refused codes left no ride at the backend.
        assertEquals(emptyList<Any>(), run.backend.rides("+15550203"))

        StandInCamera.show(StandInRun.qrCode(run.vehicleLink("S103")))
        runner.tap("OK")

        assertRideInProgress(runner, run, "+15550203", "S103")
    }

    @Test
    fun aStartOutsideTheOperatingZoneIsConfirmedFirst() {
        run.signInWithACard("+15550204", ageChecked = true)
        // Moves the rider 2800 / 111320 degrees north, about 2.8 km, since one degree of latitude
        // spans about 111,320 m.
        StandInLocation.set(run.latitude + 2800 / 111_320.0, run.longitude)
        val runner = AppRunner()
        runner.launch()

        runner.tap(R.id.btn_main)
        // The app warns on the main screen instead of going straight to the scanner.
        assertTrue(runner.top is MainActivity)
        assertTrue(runner.texts().toString(), runner.shows("You are outside the service area."))

        // Confirming opens the scanner anyway.
        assertTrue(runner.tap("Start anyway") is ScanActivity)
    }

    @Test
    fun aRefusedCameraShowsTheAppsMessageAndScansNothing() {
        run.signInWithACard("+15550205", ageChecked = true)
        val runner = AppRunner()
        // The refusal is set before launch, so the permission prompt is answered with a refusal
        // when it appears.
        runner.refused += Manifest.permission.CAMERA
        runner.launch()
        runner.tap(R.id.btn_main)

        assertTrue(runner.top is ScanActivity)
        assertEquals("Allow camera access to scan.", ShadowToast.getTextOfLatestToast())
        StandInCamera.show(StandInRun.qrCode(run.vehicleLink("S104")))
        // Two seconds are given for any scan to happen, and no ride may follow.
        runner.passTime(2000)
        assertEquals(emptyList<Any>(), run.backend.rides("+15550205"))
    }

    private fun scanScreen(phone: String): AppRunner {
        run.signInWithACard(phone, ageChecked = true)
        val runner = AppRunner()
        runner.launch()
        // The main button must lead to the scanner, which makes it a precondition for every test
        // that uses this helper.
        assertTrue(runner.tap(R.id.btn_main) is ScanActivity)
        return runner
    }

    companion object {
        private lateinit var run: StandInRun

        /** Back on the main screen with the ride's vehicle and its time running; the stand-in's ride has started. */
        fun assertRideInProgress(runner: AppRunner, run: StandInRun, phone: String, code: String) {
            // Starting a ride passes through several screens asynchronously, so the helper waits
            // for the final one first.
            runner.awaitUntil { "TripInProgressFragment" in runner.reached }
            val chain = listOf("ScanActivity", "RideSafelyActivity", "ProcessTripActivity", "TripInProgressFragment")
            // lastIndexOf compares the latest visit of each screen, so a scanner visited again
            // after an error still counts in order.
            assertTrue(runner.reached.toString(), runner.reached.containsAll(chain) &&
                chain.map { runner.reached.lastIndexOf(it) }.zipWithNext().all { (a, b) -> a < b })
            assertTrue(runner.top is MainActivity)
            assertEquals(listOf(code to "ongoing"), run.backend.rides(phone))
            // endsWith allows for the leading zeros the screen adds to the code.
            assertTrue(runner.view<TextView>(R.id.tv_vehicle_shortcode)!!.text.endsWith(code))
            val time = runner.view<TextView>(R.id.tv_trip_duration)!!.text.toString()
            // Two seconds later the duration text must have changed, which proves the timer is
            // running.
            runner.passTime(2000)
            assertNotEquals(time, runner.view<TextView>(R.id.tv_trip_duration)!!.text.toString())
        }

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
