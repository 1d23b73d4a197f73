package com.weltatia.sp_reservations.checks

import android.Manifest
import android.provider.Settings
import com.ixrerex.defaultui.IxrerexActivity
import com.weltatia.sp_reservations.activities.age_verification.AgeVerificationActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The fleet asks for an age of 18 and the ixrerex "fast fill" check, which the rider has not done:
 * the main button asks to verify the age; the camera is allowed in the system's settings, the
 * check reads an adult's document, and the rider may scan. The versions file names the app's own
 * version as minimum and recommended, so no update is asked.
 */
@RunWith(RobolectricTestRunner::class)
class AgeVerificationTest {

    @Test
    fun riderVerifiesTheirAgeWithADocumentAndMayScan() {
        val phone = "+15550201"
        run.signInWithACard(phone)
        IxrerexActivity.documentDateOfBirth = "1990-04-12"
        val runner = AppRunner()
        runner.launch()
        assertFalse(runner.shows("Update"))
        // The fleet's settings reach the main screen after its first look at the rider on this
        // host: the rider switches away and back before reading the button.
        runner.comeBack()
        assertEquals("Verify your age", StandInRun.mainButtonText(runner.top))

        runner.tap("Verify your age")
        runner.tap("Go to settings")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, runner.external.last().action)
        runner.comeBack(Manifest.permission.CAMERA)
        assertFalse(AgeVerificationActivity::class.simpleName in runner.reached)
        runner.tap("Verify your age")

        assertTrue(runner.top is MainActivity)
        assertTrue(AgeVerificationActivity::class.simpleName in runner.reached)
        val profile = run.backend.profile(phone)
        assertEquals("1990-04-12", profile.get("date_of_birth")?.asString)
        assertEquals("fast_fill", profile.get("highest_completed_ixrerex_level")?.asString)
        assertEquals("Scan to ride", StandInRun.mainButtonText(runner.top))
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
            run.backend.requireAge(18, "fast_fill")
            run.backend.setAppVersions(minimum = "7.0.6", recommended = "7.0.6")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
