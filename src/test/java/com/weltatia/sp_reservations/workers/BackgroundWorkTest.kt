package com.weltatia.sp_reservations.workers

import com.google.firebase.messaging.FirebaseMessaging
import com.weltatia.sp_reservations.push.FCMService
import com.weltatia.sp_reservations.start.AppRunner
import com.weltatia.sp_reservations.start.StandInRun
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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

        Robolectric.buildService(FCMService::class.java).create().get().onNewToken("fcm-renewed")
        runner.passTime(1000)
        assertEquals("fcm-renewed", run.backend.pushToken("+15550901"))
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
