package com.weltatia.sp_reservations.start

import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.standin.host.StandInMap
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A signed-in rider with a card starts the app: it ends on the map with the vehicles, ready to scan. */
@RunWith(RobolectricTestRunner::class)
class RiderStartTest {

    @Test
    fun riderWithACardReachesScanToRideWithTheVehiclesOnTheMap() {
        // This runs before the launch, so the app already finds this rider when it starts.
        val vehicles = run.signInWithACard("+15550123", ageChecked = true)

        val main = AppRunner().launch()

        assertTrue(main is MainActivity)
        assertEquals("Scan to ride", StandInRun.mainButtonText(main))
        val markers = StandInMap.shadowOf(StandInRun.map(main)!!).markers
        // A match needs both coordinates of some marker to be exactly equal to those of a vehicle;
        // each vehicle pair comes longitude first.
        assertTrue("markers: ${markers.map { it.position }}", markers.any { marker ->
            vehicles.any { (lng, lat) -> lat == marker.position.latitude && lng == marker.position.longitude }
        })
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The billing function given returns true whatever its three arguments are.
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
