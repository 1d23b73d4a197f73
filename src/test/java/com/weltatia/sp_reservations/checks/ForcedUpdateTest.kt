/*
 * Checks that a versions file whose minimum is above the app's version blocks the rider with a
 * dialog that can't be cancelled and offers no "Later". Tapping "Update" sends a view intent to
 * the store's details page, and the test reads it as the last entry of runner.external. When the
 * rider comes back, the same dialog shows again.
 */
package com.weltatia.sp_reservations.checks

import android.content.Intent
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The versions file names a minimum above the app's 7.0.6: the app asks for an update that can't be dismissed. */
@RunWith(RobolectricTestRunner::class)
class ForcedUpdateTest {

    @Test
    fun anAppBelowTheMinimumMustBeUpdatedFromTheStore() {
        run.signInWithACard("+15550401")
        // The versions are set before launch, and the dialog is expected as soon as the app
        // starts.
        run.backend.setAppVersions(minimum = "7.1.0", recommended = "7.1.0")

        val runner = AppRunner()
        runner.launch()

        assertTrue(runner.shows("Please update the app to keep riding."))
        // single throws unless exactly one dialog is showing. isCancelable being false means back
        // or a tap outside can't close it.
        assertFalse(shadowOf(ShadowDialog.getShownDialogs().single { it.isShowing }).isCancelable)
        assertFalse(runner.shows("Later"))
        runner.tap("Update")
        val store = runner.external.last()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.weltatia.link", store.dataString)
        // Coming back from the store without updating brings the same text back, so the block
        // holds after the first tap.
        runner.comeBack()
        assertTrue(runner.shows("Please update the app to keep riding."))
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
