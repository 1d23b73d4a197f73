package com.weltatia.sp_reservations.workers

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessaging
import com.weltatia.sp_reservations.R
import com.weltatia.sp_reservations.activities.scan.ScanActivity
import com.weltatia.sp_reservations.push.FCMService
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import com.weltatia.standin.host.StandInCamera
import com.weltatia.standin.host.StandInLocation
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The work the app schedules runs as WorkManager runs it, and reaches the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest {

    @Test
    fun afterSignInThePushTokenReachesTheBackendAndANewOneIsSentAgain() {
        run.signInWithACard("+15550901")
        val runner = AppRunner()
        runner.launch()
        runner.passTime(1000)

        assertEquals(FirebaseMessaging.getInstance().token.result, run.backend.pushToken("+15550901"))

        // Builds the service through Robolectric and calls onNewToken directly, as Firebase would
        // on a token change.
        Robolectric.buildService(FCMService::class.java).create().get().onNewToken("fcm-renewed")
        runner.passTime(1000)
        assertEquals("fcm-renewed", run.backend.pushToken("+15550901"))
    }

    @Test
    fun aScanSendsTheScootersPlaceAndTheWorkWhoseCallFailsEndsAsDone() {
        // 30 m north and 40 m west of 40.7128, -74.0060: the latitude gains 30/111320 ≈ 0.000269°,
        // and the longitude loses 40/(111320·cos 40.7128°) ≈ 40/84380 ≈ 0.000474°.
        val here = run.place(30.0, -40.0)
        run.signInWithACard("+15550902", ageChecked = true)
        // The device location is set before launch, so the scan reports this place.
        StandInLocation.set(here.latitude, here.longitude)
        val runner = AppRunner()
        runner.launch()
        // A signed-in, age-checked rider with a card gets a main button that opens the scanner.
        assertTrue(runner.tap(R.id.btn_main) is ScanActivity)

        StandInCamera.show(StandInRun.qrCode(run.vehicleLink("S101")))
        // Waits for the third element to be set, then requires the whole triple to match the place
        // and "scanned".
        runner.awaitUntil { run.backend.vehiclePlace("S101").third != null }
        assertEquals(Triple(here.latitude, here.longitude, "scanned"), run.backend.vehiclePlace("S101"))

        // The scan's work asks for the vehicle of the code as a QR code's own code, which the
        // stand-in does not know (404): it ends as done, not retried; the ride's work sends the place.
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosByTag(UpdateScooterLocationWorker::class.java.name)
        // Waits until exactly two jobs under the worker's tag exist and both are finished; both
        // must then be SUCCEEDED, including the one whose call got a 404.
        runner.awaitUntil { work.get().size == 2 && work.get().all { it.state.isFinished } }
        assertEquals(listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.SUCCEEDED), work.get().map { it.state })
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Billing always pays, so each sign-in's card is accepted.
            run = StandInRun(40.7128, -74.0060, billing = { _, _, _ -> true })
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
