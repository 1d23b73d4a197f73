package com.weltatia.sp_reservations.start

import com.weltatia.standin.host.StandInMap
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README.md, "Start the app"; tools/start.sh runs it): the stand-in backend
 * seeded around STANDIN_LATITUDE / STANDIN_LONGITUDE, then the app from its launcher, followed as a
 * user would to its main screen; each screen is saved under target/start. Not a test: its name
 * keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val runner = AppRunner(File("target/start"))
        val main = runner.launch()
        runner.screenshotTop()
        println("main button: ${StandInRun.mainButtonText(main)}")
        println("vehicles and other markers on the map: ${StandInRun.map(main)?.let { StandInMap.shadowOf(it).markers.size }}")
    }

    companion object {
        private lateinit var run: StandInRun

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            run = StandInRun(
                System.getenv("STANDIN_LATITUDE")?.toDouble() ?: 40.7128,
                System.getenv("STANDIN_LONGITUDE")?.toDouble() ?: -74.0060
            )
            println("stand-in backend: ${run.baseUrl} around ${run.latitude}, ${run.longitude}")
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = run.stop()
    }
}
