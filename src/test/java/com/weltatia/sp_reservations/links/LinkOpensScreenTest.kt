package com.weltatia.sp_reservations.links

import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.weltatia.sp_reservations.activities.WebActivity
import com.weltatia.sp_reservations.activities.main.MainActivity
import com.weltatia.sp_reservations.activities.passes.PassesActivity
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.activities.settings.SettingsActivity
import com.weltatia.sp_reservations.activities.wallet.WalletActivity
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** A link into the app, started as the system starts a VIEW intent, opens its screen for a signed-in rider. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the wallet sets fonts in spans, which the legacy graphics can't draw
class LinkOpensScreenTest {

    /** A dynamic link as Play services hands it to the app: the link, with the link's data Play services resolved. */
    private fun dynamicLink(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).also {
        // Serializes the link data into the intent under the extra key the dynamic links library
        // reads, so the app takes this intent as a link that Play services has already resolved.
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(url, url, 0, System.currentTimeMillis(), null, null),
            it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
    }

    /** A link Braze hands on, as a plain web link. */
    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun aScooterLinkOpensTheScanWithItsCode() {
        run.signInWithACard("+15550801")
        val runner = AppRunner()
        runner.launch()

        // The vehicle_id query value is the code the scan screen must show as text.
        val scan = runner.launch(dynamicLink("https://www.scooter-app.example/ride?vehicle_id=S102"))

        assertTrue(scan is ScanActivity)
        assertTrue(runner.texts().toString(), runner.shows("S102"))
    }

    @Test
    fun theAppsAndBrazesLinksOpenTheirScreens() {
        run.signInWithACard("+15550802")
        val runner = AppRunner()
        runner.launch()

        // The url query parameter names an outside page, which the app opens in WebActivity and
        // passes on under EXTERNAL_URL.
        val page = runner.launch(dynamicLink("https://www.scooter-app.example/?url=https://www.company.example/faq"))
        assertTrue(page is WebActivity)
        assertEquals("https://www.company.example/faq", page.intent.getStringExtra(WebActivity.EXTERNAL_URL))

        assertTrue(runner.launch(link("https://www.scooter-app.example/navigate/passes")) is PassesActivity)
        assertTrue(runner.launch(link("https://www.scooter-app.example/navigate/settings")) is SettingsActivity)
        assertTrue(runner.launch(dynamicLink("https://www.scooter-app.example/?settings")) is SettingsActivity)
        assertTrue(runner.launch(dynamicLink("https://www.scooter-app.example/?wallet")) is WalletActivity)

        runner.launch(dynamicLink("https://www.scooter-app.example/?promo=WELCOME20&x=1"))
        runner.awaitUntil { run.rider().coupons.isNotEmpty() }
        assertTrue(runner.reached.contains("AddCouponActivity"))
        assertEquals(listOf("WELCOME20"), run.rider().coupons.map { it.code })
    }

    @Test
    fun aLinkDoesNotTakeALoggedOutUserPastTheSignIn() {
        val runner = AppRunner()
        runner.launch()

        // With no one signed in, the wallet link ends on the map, which still offers Join, not on
        // WalletActivity.
        val main = runner.launch(dynamicLink("https://www.scooter-app.example/?wallet"))

        assertTrue(main is MainActivity)
        assertEquals("Join", StandInRun.mainButtonText(main))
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
