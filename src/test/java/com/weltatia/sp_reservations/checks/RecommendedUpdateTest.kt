/*
 * Checks the softer case. The minimum equals the app's 7.0.6 and only the recommended 7.0.7 is
 * higher, so the update is offered in a dialog that can be cancelled. "Later" closes it, and no
 * store link is opened.
 */
package com.weltatia.sp_reservations.checks

import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The versions file recommends a version above the app's 7.0.6: the app suggests an update the rider may put off. */
@RunWith(RobolectricTestRunner::class)
class RecommendedUpdateTest {

    @Test
    fun anAppBelowTheRecommendedVersionSuggestsAnUpdate() {
        run.signInWithACard("+15550402")
        run.backend.setAppVersions(minimum = "7.0.6", recommended = "7.0.7")

        val runner = AppRunner()
        runner.launch()

        assertTrue(runner.shows("A new version is available"))
        // The forced-update text must be absent, because the minimum 7.0.6 is already met.
        assertFalse(runner.shows("Please update the app to keep riding."))
        assertTrue(shadowOf(ShadowDialog.getShownDialogs().single { it.isShowing }).isCancelable)
        runner.tap("Later")
        assertFalse(runner.shows("A new version is available"))
        // orEmpty covers intents with no data, whose dataString is null. none is true on an empty
        // list, so this also passes when nothing was sent outside.
        assertTrue(runner.external.none { it.dataString.orEmpty().startsWith("market:") })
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
