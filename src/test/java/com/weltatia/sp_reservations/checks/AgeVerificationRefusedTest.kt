package com.weltatia.sp_reservations.checks

import android.Manifest
import com.ixrerex.defaultui.IxrerexActivity
import com.weltatia.sp_reservations.activities.age_verification.AgeVerificationActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The age check's refusals: a rider who once denied the camera is asked again by the system and
 * allows it; a child's document is refused, and a check that reads no document can be tried again.
 */
@RunWith(RobolectricTestRunner::class)
class AgeVerificationRefusedTest {

    @Test
    fun aChildsDocumentIsRefusedAndNoDocumentCanBeTriedAgain() {
        val phone = "+15550202"
        run.signInWithACard(phone)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        IxrerexActivity.documentDateOfBirth = "2015-06-01"
        val runner = AppRunner()
        runner.launch()
        // The fleet's settings reach the main screen after its first look at the rider on this
        // host: the rider switches away and back before reading the button.
        runner.comeBack()
        assertEquals("Verify your age", StandInRun.mainButtonText(runner.top))

        runner.tap("Verify your age")
        assertTrue(Manifest.permission.CAMERA !in runner.refused && runner.top is MainActivity)
        assertFalse(AgeVerificationActivity::class.simpleName in runner.reached)
        runner.tap("Verify your age")
        assertTrue(runner.top is AgeVerificationActivity)
        assertTrue(runner.shows("You must be old enough to ride."))
        runner.tap("OK")
        assertTrue(runner.top is MainActivity)
        assertNull(run.backend.profile(phone).get("date_of_birth"))
        assertEquals("Verify your age", StandInRun.mainButtonText(runner.top))

        IxrerexActivity.documentDateOfBirth = null
        runner.tap("Verify your age")
        assertTrue(runner.top is AgeVerificationActivity)
        assertTrue(runner.shows("We could not verify your age."))
        IxrerexActivity.documentDateOfBirth = "1990-04-12"
        runner.tap("Try again")
        assertTrue(runner.top is MainActivity)
        assertEquals("1990-04-12", run.backend.profile(phone).get("date_of_birth")?.asString)
        assertEquals("Scan to ride", StandInRun.mainButtonText(runner.top))
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
            run.backend.requireAge(18, "fast_fill")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
