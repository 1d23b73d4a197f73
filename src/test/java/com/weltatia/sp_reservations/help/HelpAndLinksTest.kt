/*
 * Opens pages from the menu and from a fleet message. Each page is read through the Robolectric
 * shadow of WebActivity's WebView, as the address it last loaded. The page helper fails unless
 * WebActivity is on top, so each check also proves which screen opened. For Help and LINK Up, back
 * must settle on MainActivity, while ContentActivity is still counted once per item among the
 * screens reached.
 */
package com.weltatia.sp_reservations.help

import android.webkit.WebView
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Help, Link Up and a fleet's message open their pages in WebActivity. */
@RunWith(RobolectricTestRunner::class)
class HelpAndLinksTest {

    /** The web page WebActivity loaded. */
    private fun page(runner: AppRunner): String {
        assertTrue(runner.top is WebActivity)
        // The !! fails the test if the screen has no view_web.
        return shadowOf(runner.view<WebView>(R.id.view_web)!!).lastLoadedUrl
    }

    @Test
    fun helpAndLinkUpOpenTheirPagesAndLeaveNoContentScreen() {
        run.signInWithACard("+15550171")
        val runner = AppRunner()
        runner.launch()

        // Each pair is a menu item's text and the address its page must load.
        for ((item, url) in listOf("Help" to "https://example.com/help", "LINK Up" to "https://example.com/link-up")) {
            runner.tap(R.id.menuButton)
            runner.tap(item)
            assertEquals(url, page(runner))
            runner.top.onBackPressed()
            // Landing on MainActivity lets the next pass open the menu again from the map.
            assertTrue(runner.settle() is MainActivity)
        }
        // Two means one ContentActivity visit for each of the two items.
        assertEquals(2, runner.reached.count { it == "ContentActivity" })
    }

    @Test
    fun aFleetMessageShowsOnTheMapAndItsLinkOpens() {
        // Posted before sign-in and launch, and the test expects it on the map as soon as the app
        // starts.
        run.backend.postFleetMessage("curfew", "Rides end at 10 pm tonight.", "https://example.com/curfew")
        run.signInWithACard("+15550172")
        val runner = AppRunner()
        runner.launch()

        // The screen's texts are the failure message, showing what the map did show.
        assertTrue(runner.texts().toString(), runner.shows("Rides end at 10 pm tonight."))
        runner.tap("Learn more")

        assertEquals("https://example.com/curfew", page(runner))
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
