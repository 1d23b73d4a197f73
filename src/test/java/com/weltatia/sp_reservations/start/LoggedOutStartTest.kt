package com.weltatia.sp_reservations.start

import com.weltatia.sp_reservations.activities.main.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new user starts the app: the boot asks for permissions and ends on the map, asking to join. */
@RunWith(RobolectricTestRunner::class)
class LoggedOutStartTest {

    @Test
    fun newUserReachesTheMapAndIsAskedToJoin() {
        val runner = AppRunner()
        val main = runner.launch()

        assertTrue(main is MainActivity)
        // The filter keeps only names ending in Activity, dropping the fragments the runner also
        // records, and the order must match exactly.
        assertEquals(
            listOf("LaunchActivity", "LocationPermissionActivity", "MainActivity"),
            runner.reached.filter { it.endsWith("Activity") }
        )
        assertNotNull(StandInRun.map(main))
        assertEquals("Join", StandInRun.mainButtonText(main))
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
