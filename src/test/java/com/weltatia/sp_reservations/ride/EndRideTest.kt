package com.weltatia.sp_reservations.ride

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.avoid_fines_education.AvoidFinesEducationActivity
import com.weltatia.sp_reservations.activities.end_reservation.ParkingPhotoActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.FleetRules
import com.weltatia.standin.host.StandInCamera
import java.util.Locale
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * "End ride" on a ride under way: the parking check, the photo, the receipt with the parking bonus,
 * the rating prompt; a lock-to fleet's step. The fleet is one where the app first teaches how to avoid fines.
 */
@RunWith(RobolectricTestRunner::class)
class EndRideTest {

    /** A signed-in rider with a card on a ride of a vehicle of its own begun [minutesAgo] at the stand-in, under the fleet's [rules]; the app is started. */
    private fun rideUnderWay(phone: String, minutesAgo: Long, rules: FleetRules.() -> Unit): Pair<AppRunner, String> {
        run.backend.fleetRules.apply { parkingPhoto = false; lockTo = false; parkingBonus = 0 }.rules()
        run.signInWithACard(phone, ageChecked = true)
        val ride = run.startedRide(run.place(40.0, 0.0).let { run.backend.addVehicle(it.latitude, it.longitude) }, minutesAgo * 60)
        // The rider let the app use the camera when scanning the scooter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        return AppRunner().apply { launch() } to ride
    }

    private fun money(cents: Int) = "\$%.2f".format(Locale.US, cents / 100.0)

    /** Under native graphics, as the app is started, the photo is read back from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun endingInAParkingZoneTakesThePhotoAndShowsTheReceiptBonusAndRating() {
        val (runner, ride) = rideUnderWay("+15550321", minutesAgo = 12) {
            parkingPhoto = true
            parkingBonus = 50
        }
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        StandInCamera.show(picture)

        runner.tap(R.id.btn_finish_trip)
        assertTrue(runner.top is AvoidFinesEducationActivity)
        runner.tap("Finish")
        assertTrue(runner.top is ParkingPhotoActivity)
        runner.tap(R.id.camera_icon)
        runner.awaitUntil { runner.shows("Receipt") && run.backend.parkingPhoto("+15550321") != null }

        val chain = listOf("AvoidFinesEducationActivity", "ValidateParkingFragment", "ParkingPhotoActivity", "EndTripFragment")
        assertTrue(runner.reached.toString(), chain.map { runner.reached.indexOf(it) }.zipWithNext().all { (a, b) -> a in 0 until b })
        assertTrue(runner.top is MainActivity)
        assertEquals(listOf("completed"), run.backend.rides("+15550321").map { it.second })
        val photo = run.backend.parkingPhoto("+15550321")!!
        BitmapFactory.decodeByteArray(photo, 0, photo.size).let { assertEquals(64 to 48, it.width to it.height) }
        val receipt = run.receipt(ride)
        listOf(money(receipt.totalAmount!!.targetAmount!!), money(receipt.taxTotal!!.targetAmount!!),
            "%d:%02d".format(receipt.duration!! / 60, receipt.duration!! % 60), "Sales tax 8%")
            .forEach { assertTrue("$it: ${runner.texts()}", runner.shows(it)) }
        assertTrue(runner.popups.toString(), runner.popups.contains("You earned ${money(50)} parking credit"))

        runner.tap(R.id.close_receipt)
        assertTrue(runner.texts().toString(), runner.shows("Please rate the app."))
        runner.tap("Rate")
        assertEquals(Intent.ACTION_VIEW, runner.external.last().action)
        assertEquals("market://details?id=com.weltatia.link", runner.external.last().dataString)
    }

    @Test
    fun aLockToFleetShowsItsStepBeforeTheRideEnds() {
        val (runner, _) = rideUnderWay("+15550322", minutesAgo = 3) { lockTo = true }

        runner.tap(R.id.btn_finish_trip)
        runner.tap("Finish")
        assertTrue(runner.reached.toString(), "LockToEndTripFragment" in runner.reached)
        assertEquals(listOf("ongoing"), run.backend.rides("+15550322").map { it.second })
        runner.tap(R.id.btn_next)
        runner.awaitUntil { runner.shows("Receipt") }

        assertEquals(listOf("completed"), run.backend.rides("+15550322").map { it.second })
        assertTrue(runner.popups.toString(), runner.popups.contains("No parking credit for this ride"))
    }

    companion object {
        private lateinit var run: StandInRun

        /** The stand-in's fleet is one of those whose riders the app teaches to avoid fines before a ride ends. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true }, fleetId = "1d0dfa45-d053-4e4c-b5ab-1749a090ddec")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
